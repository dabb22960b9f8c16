/*
 * Checks the static helpers of CommonUtil under Robolectric with a fresh Activity passed to
 * Facade.onCreate. The helpers cover text compression, MD5, lenient number parsing, weighted
 * picks, stream decryption, zip and deflate handling, file reads, writes and deletes, the
 * clipboard, package, permission and network checks, killing background processes, today's
 * midnight, bitmaps, orientation, shell commands and opening URLs. File tests work inside a
 * TemporaryFolder that JUnit creates and removes for each test.
 */
package com.pelbedor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.pelbedor.Facade;
import com.pelbedor.SdkTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(SdkTestRunner.class)
public class CommonUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GoToUrl at the end starts its Activity from the Activity handed to Facade here, which is
        // why the started Intent is found on this Activity's shadow.
        Facade.Instance().onCreate(activity);
    }

    @Test
    public void compressedTextComesBack() {
        String data = "{\"coins\":100,\"name\":\"玩家\"}";
        // The sample holds non-ASCII text, so compress followed by uncompress must keep the
        // characters and not just the bytes of ASCII text.
        assertEquals(data, CommonUtil.uncompress(CommonUtil.compress(data)));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // This is the MD5 of "abc", written as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtil.md5("abc"));
    }

    @Test
    public void str2IntParsesLeniently() {
        // Parsing is lenient: "-3.7" gives -3 with the fraction dropped, "a1b2" gives 12 with the
        // letters dropped, and ".5" gives 0. Text without a digit, and the empty string, give
        // null.
        assertEquals(Integer.valueOf(42), CommonUtil.str2Int("42"));
        assertEquals(Integer.valueOf(-3), CommonUtil.str2Int("-3.7"));
        assertEquals(Integer.valueOf(12), CommonUtil.str2Int("a1b2"));
        assertEquals(Integer.valueOf(0), CommonUtil.str2Int(".5"));
        assertNull(CommonUtil.str2Int("abc"));
        assertNull(CommonUtil.str2Int(""));
    }

    @Test
    public void fetchInRatingWalksTheCumulativeRates() {
        // Only index 1 has a nonzero rate, so all 20 random draws must land there. An all-zero
        // array and null both give index 0.
        for (int i = 0; i < 20; i++) {
            assertEquals(1, CommonUtil.fetchInRating(new float[] {0f, 1f, 0f}));
        }
        assertEquals(0, CommonUtil.fetchInRating(new float[] {0f, 0f}));
        assertEquals(0, CommonUtil.fetchInRating(null));
    }

    @Test
    public void decryptReadsTheHeaderAndShiftsTheFirstBytes() throws Exception {
        // The stream holds a header of the byte 3 and the ints 2 and 5, followed by five body
        // bytes. The expected "abc" matches 'd' and 'e' each lowered by 3, with 'c' left as it is
        // and the trailing spaces gone. The overload with false returns the bytes unchanged.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(3);
        out.writeInt(2);
        out.writeInt(5);
        out.write(new byte[] {'d', 'e', 'c', ' ', ' '});
        assertEquals("abc", CommonUtil.decrypt(new ByteArrayInputStream(bytes.toByteArray())));
        assertArrayEquals("dec".getBytes(), CommonUtil.decrypt(new ByteArrayInputStream("dec".getBytes()), false));
    }

    @Test
    public void unpackZipExtractsInsideTheTargetOnly() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // The entries are a directory, two nested files and "../evil.txt", which points outside
        // the target. Only the nested files may appear, no file may be written beside the target,
        // and no "1.zip" may be left in it.
        for (String name : new String[] {"dir/", "dir/a.txt", "sub/b.txt", "../evil.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.endsWith("/") ? new byte[0] : "A".getBytes());
            out.closeEntry();
        }
        out.close();
        File target = new File(tmp.getRoot(), "out");
        assertTrue(CommonUtil.unpackZip(new ByteArrayInputStream(zip.toByteArray()), target.getPath(), false));
        assertEquals("A", CommonUtil.readFile(target + "/dir/a.txt", null));
        assertEquals("A", CommonUtil.readFile(target + "/sub/b.txt", null));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(target, "1.zip").exists());
        // A single byte is not a zip archive, so unpackZip reports false.
        assertFalse(CommonUtil.unpackZip(new ByteArrayInputStream(new byte[] {3}), target.getPath(), true));
    }

    @Test
    public void unZipInflateReturnsWhatItCouldInflate() {
        byte[] data = "hello hello hello inflate".getBytes();
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buf = new byte[100];
        int n = deflater.deflate(buf);
        // The complete deflate output inflates back to the input. Half of it yields a prefix of
        // the input rather than an error or null.
        assertArrayEquals(data, CommonUtil.unZipInflate(Arrays.copyOf(buf, n)));
        byte[] part = CommonUtil.unZipInflate(Arrays.copyOf(buf, n / 2));
        assertTrue(new String(data).startsWith(new String(part)));
    }

    @Test
    public void filesAreWrittenReadAndDeleted() {
        String file = tmp.getRoot() + "/a/b.txt";
        // The parent folder is made first, so the test does not depend on writeFile creating
        // directories.
        new File(tmp.getRoot(), "a").mkdirs();
        CommonUtil.writeFile(file, " text \n");
        assertTrue(CommonUtil.hasFile(file));
        // hasFile is false for a directory, even one that exists.
        assertFalse(CommonUtil.hasFile(tmp.getRoot() + "/a"));
        // readFile trims the text, so " text \n" reads as "text", and a missing file gives the
        // default.
        assertEquals("text", CommonUtil.readFile(file, "def"));
        assertEquals("def", CommonUtil.readFile(tmp.getRoot() + "/none", "def"));
        // deleteDir removes the folder with its contents and returns true. A second call on the
        // now-missing folder returns false.
        assertTrue(CommonUtil.deleteDir(tmp.getRoot() + "/a"));
        assertFalse(new File(tmp.getRoot(), "a").exists());
        assertFalse(CommonUtil.deleteDir(tmp.getRoot() + "/a"));
    }

    @Test
    public void clipboardTakesTextUrlsAndHtml() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy replaces the primary clip, so every check reads item 0 as plain text, as a URI
        // and as HTML in turn.
        CommonUtil.copyToClipboard(activity, "code 42");
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText());
        CommonUtil.copyUrlToClipboard(activity, "https://example.com/x");
        assertEquals("https://example.com/x", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        CommonUtil.copyHtmlToClipboard(activity, "<b>hi</b>");
        assertEquals("<b>hi</b>", clipboard.getPrimaryClip().getItemAt(0).getHtmlText());
    }

    @Test
    public void packagesPermissionsAndNetwork() {
        // With exact set to true the whole package name must match. With false, a part of the name
        // is enough.
        assertTrue(CommonUtil.hasPackage(activity, "com.talralin.mf", true));
        assertTrue(CommonUtil.hasPackage(activity, "talralin", false));
        assertFalse(CommonUtil.hasPackage(activity, "talralin", true));
        // The permission checks go by the test manifest: INTERNET is declared and CAMERA is not.
        assertTrue(CommonUtil.hasPermission(activity, Manifest.permission.INTERNET));
        assertFalse(CommonUtil.hasPermission(activity, Manifest.permission.CAMERA));
        assertTrue(CommonUtil.isNetAvailable(activity));
        // Turning off the default network in the shadow makes isNetAvailable return false for the
        // same Activity.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        assertFalse(CommonUtil.isNetAvailable(activity));
    }

    @Test
    public void boostKillsOnlyBackgroundProcesses() {
        // The only running process is a cached one. boost must kill it by its package name, which
        // the shadow records as the background package.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("other", 2, new String[] {"com.other.game"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(background));
        CommonUtil.boost(activity);
        assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void todayStartsAtLocalMidnight() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(CommonUtil.getTodayMilliseconds());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), today.get(Calendar.DAY_OF_YEAR));
        // None of the four fields can be negative, so a sum of 0 means that hour, minute, second
        // and millisecond are all 0.
        assertEquals(0, today.get(Calendar.HOUR_OF_DAY) + today.get(Calendar.MINUTE) + today.get(Calendar.SECOND) + today.get(Calendar.MILLISECOND));
    }

    @Test
    public void bitmapsAreReadFromFiles() throws Exception {
        // A real 4 by 3 PNG is written so that getBitmap decodes it and reports width 4. A missing
        // file gives null.
        File png = tmp.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(4, CommonUtil.getBitmap(png.getPath()).getWidth());
        assertNull(CommonUtil.getBitmap(tmp.getRoot() + "/none.png"));
    }

    @Test
    public void orientationFollowsTheDisplay() {
        assertEquals(Configuration.ORIENTATION_PORTRAIT, CommonUtil.getScreenOrientation(activity));
        // The new qualifier applies only to Activities built afterwards, so the landscape check
        // needs a freshly built one.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(CommonUtil.isLandscape(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void processRunsTheCommandsInAShell() throws Exception {
        File file = new File(tmp.getRoot(), "out.txt");
        // more output than a pipe holds comes first
        Thread shell = new Thread(() -> CommonUtil.process(new String[] {"cd " + tmp.getRoot(), "head -c 200000 /dev/zero", "echo hi > out.txt"}));
        // The thread is a daemon so that a shell which never ends cannot keep the JVM alive. join
        // waits at most 10 seconds. out.txt holds "hi" only if the shell got past the 200000 bytes
        // of output written before it.
        shell.setDaemon(true);
        shell.start();
        shell.join(10000);
        assertEquals("hi\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void goToUrlOpensTheUrl() {
        // GoToUrl must start an ACTION_VIEW Intent for the URL with FLAG_ACTIVITY_NEW_TASK set.
        CommonUtil.GoToUrl("https://example.com/more");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/more", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
