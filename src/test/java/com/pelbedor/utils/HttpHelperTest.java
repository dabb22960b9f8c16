/*
 * Tests HttpHelper's requests and downloads against the local server that CloudServer.start()
 * opens on port 18480, plus a JDK HttpServer for replies that have no length. The request helper
 * turns the listener callbacks into one string: it fills an AtomicReference and polls with
 * Ui.await, so each assertion reads a single reply. POST and GET answers are compared for the same
 * pairs, which works because the server keeps one uid per unicode value. Download tests put a .tmp
 * part file in a TemporaryFolder and compare the final file byte for byte with
 * stubs/cloud/sale.png, the file the server serves by default.
 */
package com.pelbedor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelbedor.SdkTestRunner;
import com.pelbedor.Ui;

import cloudserver.CloudServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

@RunWith(SdkTestRunner.class)
public class HttpHelperTest {
    /**
     * The server registers only /cloud and /sale.png, so the JDK server answers /none with 404.
     */
    private static final String CLOUD = "http://127.0.0.1:18480/cloud";
    private static final String IMAGE = "http://127.0.0.1:18480/sale.png";
    private static final String MISSING = "http://127.0.0.1:18480/none";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() {
        // start() returns at once if a server is already running in this JVM, so every test class
        // can call it. It joins the thread that binds the port, so requests made right after it
        // find the server.
        CloudServer.start();
    }

    /**
     * Arguments are name, value pairs in order. Failures get the prefix "failure ", so one
     * assertEquals can tell them from a successful body.
     */
    private static String request(boolean post, String url, String... args) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        HttpHelper.makeRequest(post, url, new HttpHelper.IReceiveListener() {
            @Override
            public void onSuccess(byte[] data) {
                result.set(new String(data));
            }

            @Override
            public void onFailure(String reason) {
                result.set("failure " + reason);
            }
        }, args);
        Ui.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void requestsSendTheirPairsByPostOrGet() throws Exception {
        // The server gives out uids as u followed by a counter and remembers one per unicode
        // value. The GET with the same value must therefore return the uid that the POST created,
        // and its extra pair with a null value must not break the request.
        String uid = request(true, CLOUD, "a", "uid", "unicode", "http-test");
        assertEquals(uid, request(false, CLOUD, "a", "uid", "unicode", "http-test", "skipped", null));
        assertEquals("1", request(true, CLOUD, "a", "verify", "code", "GIFT2026"));
        // The value holds a space, &, = and a non-ASCII letter, so both methods must encode it for
        // the server to decode it whole. Sent raw, & would split it into unicode=a b plus a key c,
        // and that would give a different uid.
        assertEquals(request(true, CLOUD, "a", "uid", "unicode", "a b&c=é"), request(false, CLOUD, "a", "uid", "unicode", "a b&c=é"));
        // The failure reason is the URL followed directly by the status code.
        assertEquals("failure " + MISSING + "404", request(true, MISSING));
    }

    @Test
    public void getSkipsPairsWithANullAndDropsTheTrailingSeparator() throws Exception {
        // With its only pair dropped, the request carries no a, and the server's switch falls
        // through to its default reply of 0.
        assertEquals("0", EntityUtils.toString(HttpHelper.get(CLOUD, "a", null).getEntity()));
        assertEquals("1", EntityUtils.toString(HttpHelper.get(CLOUD, "a", "verify", "x", null, "code", "GIFT2026").getEntity()));
    }

    @Test
    public void downloadResumesFromThePartialFile() throws Exception {
        byte[] image = Files.readAllBytes(Paths.get("stubs/cloud/sale.png"));
        String dir = tmp.getRoot() + "/";
        // The server replies 206 with bytes 100 onward only when asked with Range bytes=100-. In
        // every case the final file must equal the image.
        try (FileOutputStream part = new FileOutputStream(dir + "sale.png.tmp")) {
            part.write(Arrays.copyOf(image, 100));
        }
        assertTrue(HttpHelper.download(IMAGE, dir, "sale.png", true, null, 0));
        assertArrayEquals(image, Files.readAllBytes(Paths.get(dir, "sale.png")));

        // With the fourth argument false, the 300 zero bytes already on disk must not end up in
        // the saved file.
        try (FileOutputStream part = new FileOutputStream(dir + "again.png.tmp")) {
            part.write(new byte[300]);
        }
        assertTrue(HttpHelper.download(IMAGE, dir, "again.png", false, null, 0));
        assertArrayEquals(image, Files.readAllBytes(Paths.get(dir, "again.png")));

        // a part as long as the image: the server sends all of it again, with 200
        try (FileOutputStream part = new FileOutputStream(dir + "whole.png.tmp")) {
            part.write(new byte[image.length]);
        }
        assertTrue(HttpHelper.download(IMAGE, dir, "whole.png", true, null, 0));
        assertArrayEquals(image, Files.readAllBytes(Paths.get(dir, "whole.png")));
        assertFalse(HttpHelper.download(MISSING, dir, "none.png", true, null, 0));
    }

    @Test
    public void downloadTakesAFileOfUnknownLengthButNotAPage() throws Exception {
        byte[] image = Files.readAllBytes(Paths.get("stubs/cloud/sale.png"));
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Both contexts send the same PNG bytes, so only Content-Type differs between the two
        // downloads.
        for (String type : new String[] {"image/png", "text/html"}) {
            server.createContext("/" + type, ex -> {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
                ex.getResponseBody().write(image);
                ex.close();
            });
        }
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String dir = tmp.getRoot() + "/";
        try {
            assertTrue(HttpHelper.download(url + "image/png", dir, "c.png", true, null, 0));
            assertArrayEquals(image, Files.readAllBytes(Paths.get(dir, "c.png")));
            // The same bytes labeled text/html make download return false.
            assertFalse(HttpHelper.download(url + "text/html", dir, "page.png", true, null, 0));
        } finally {
            // stop(0) closes the server at once, so its port does not outlive the test.
            server.stop(0);
        }
    }

    @Test
    public void startDownloadReportsTheSavedPath() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // onSuccess receives the saved file's path as bytes, not the file's content. A failure
        // reason lands in the same reference and shows up in the assertion message.
        HttpHelper.startDownload(IMAGE, tmp.getRoot() + "/", "s.png", new HttpHelper.IReceiveListener() {
            @Override
            public void onSuccess(byte[] data) {
                result.set(new String(data));
            }

            @Override
            public void onFailure(String reason) {
                result.set(reason);
            }
        });
        Ui.await(() -> result.get() != null);
        assertEquals(tmp.getRoot() + "/s.png", result.get());
        assertTrue(new File(result.get()).isFile());
    }
}
