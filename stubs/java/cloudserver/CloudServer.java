/*
 * Stand-in for the game's cloud server (not the real server). It answers the form POSTs that
 * com.pelbedor.IvyCloud sends to http://127.0.0.1:18480/cloud (uid, name, submit, rank, prev_rank,
 * count, title, msectime, extra, notice, mail_list, mail_check_sync, mail_get, verify, feedback,
 * userdata, sales) and serves the sale image at /sale.png. Everything is kept in memory and is
 * computed from what it was sent plus the seed file (system property "cloud.seed", default
 * stubs/cloud/seed.properties; the image is the sale.png beside it).
 * Start it from the project root with: java -cp target/classes cloudserver.CloudServer
 * or call CloudServer.start() from code.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CloudServer {
    public static final int PORT = 18480;

    private record Entry(String uid, long score, String info, long time) {}

    private static boolean started;
    private static final Properties seed = new Properties();
    private static int nextUid = 1000;
    private static final Map<String, String> uids = new HashMap<>();
    private static final Map<String, String> names = new HashMap<>();
    private static final Map<String, Map<String, Entry>> boards = new TreeMap<>();
    private static final Map<String, String> userdata = new HashMap<>();
    private static final List<String[]> feedback = new ArrayList<>();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("cloud server on http://127.0.0.1:" + PORT + "/cloud");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        try (Reader r = Files.newBufferedReader(seedPath(), UTF_8)) {
            seed.load(r);
        } catch (IOException e) {
            System.out.println("[cloud] no seed file " + seedPath());
        }
        // The server threads inherit the daemon flag of the thread that starts the server, so it
        // is started from a daemon thread and never keeps the JVM alive on its own.
        Thread t = new Thread(() -> {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.createContext("/cloud", CloudServer::handleCloud);
                server.createContext("/sale.png", CloudServer::handleImage);
                server.setExecutor(Executors.newCachedThreadPool(job -> {
                    Thread w = new Thread(job);
                    w.setDaemon(true);
                    return w;
                }));
                server.start();
            } catch (BindException e) {
                System.out.println("[cloud] port " + PORT + " already in use, another copy is running");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Path seedPath() {
        return Path.of(System.getProperty("cloud.seed", "stubs/cloud/seed.properties"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void handleImage(HttpExchange ex) throws IOException {
        byte[] img = Files.readAllBytes(seedPath().resolveSibling("sale.png"));
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range.trim());
        long from = m.matches() ? num(m.group(1), 0) : 0;
        if (from > 0 && from < img.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (img.length - 1) + "/" + img.length);
            send(ex, 206, "image/png", Arrays.copyOfRange(img, (int) from, img.length));
        } else {
            send(ex, 200, "image/png", img);
        }
    }

    private static void handleCloud(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), f);
        String host = ex.getRequestHeaders().getFirst("Host");
        String reply = answer(f.getOrDefault("a", ""), f, host == null ? "127.0.0.1:" + PORT : host);
        Map<String, String> shown = new LinkedHashMap<>(f);
        shown.keySet().removeAll(List.of("v", "appid", "a"));
        String r = reply.length() > 200 ? reply.substring(0, 200) + "..." : reply;
        System.out.println("[cloud] " + f.getOrDefault("a", "") + " " + shown + " -> " + r);
        send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(UTF_8));
    }

    private static void parse(String s, Map<String, String> f) {
        if (s == null) return;
        for (String p : s.split("&")) {
            if (!p.isEmpty()) {
                int i = p.indexOf('=');
                f.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8),
                        URLDecoder.decode(i < 0 ? "" : p.substring(i + 1), UTF_8));
            }
        }
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static synchronized String answer(String a, Map<String, String> f, String host) {
        String uid = f.getOrDefault("uid", "");
        String tag = f.get("tag");
        int start = (int) num(f.get("start"), 0);
        int end = (int) num(f.get("end"), Integer.MAX_VALUE);
        switch (a) {
            case "uid":
                return uids.computeIfAbsent(f.getOrDefault("unicode", ""), k -> "u" + nextUid++);
            case "name": {
                String name = f.get("name");
                if (name == null) return names.getOrDefault(uid, "");
                for (Map.Entry<String, String> e : names.entrySet()) {
                    if (e.getValue().equals(name) && !e.getKey().equals(uid)) return "-1";
                }
                names.put(uid, name);
                return "1";
            }
            case "submit": {
                Map<String, Entry> board = boards.computeIfAbsent(tag == null ? "" : tag, k -> new HashMap<>());
                long score = num(f.get("score"), 0);
                Entry old = board.get(uid);
                if (old == null || score > old.score()) {
                    board.put(uid, new Entry(uid, score, f.getOrDefault("info", ""), System.currentTimeMillis()));
                }
                return "1";
            }
            case "rank":
            case "prev_rank": {
                long before = a.equals("rank") ? Long.MAX_VALUE : LocalDate.now()
                        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                        .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (tag != null) return rank(tag, before, start, end);
                StringBuilder sb = new StringBuilder("{");
                for (String t : boards.keySet()) {
                    sb.append(sb.length() > 1 ? "," : "").append(q(t)).append(':').append(rank(t, before, start, end));
                }
                return sb.append('}').toString();
            }
            case "count":
                if (tag != null) return String.valueOf(boards.getOrDefault(tag, Map.of()).size());
                return String.valueOf(boards.values().stream().mapToInt(Map::size).sum());
            case "title": {
                String lang = f.getOrDefault("lang", "en");
                TreeSet<String> tags = new TreeSet<>();
                if (tag != null) tags.add(tag);
                else {
                    tags.addAll(boards.keySet());
                    for (String k : seed.stringPropertyNames()) {
                        if (k.startsWith("title.") && k.lastIndexOf('.') > 6) tags.add(k.substring(6, k.lastIndexOf('.')));
                    }
                }
                Map<String, String> titles = new TreeMap<>();
                for (String t : tags) {
                    titles.put(t, seed.getProperty("title." + t + "." + lang, seed.getProperty("title." + t + ".en", t)));
                }
                return obj(titles);
            }
            case "msectime":
                return String.valueOf(System.currentTimeMillis());
            case "extra": {
                String prefix = "extra." + f.getOrDefault("version", "") + ".";
                if (f.containsKey("key")) return seed.getProperty(prefix + f.get("key"), "");
                Map<String, String> m = new TreeMap<>();
                for (String k : seed.stringPropertyNames()) {
                    if (k.startsWith(prefix)) m.put(k.substring(prefix.length()), seed.getProperty(k));
                }
                return obj(m);
            }
            case "notice":
                return seed.getProperty("notice", "");
            case "mail_list": {
                List<Integer> ids = mailIds();
                StringBuilder sb = new StringBuilder();
                for (int i = Math.max(0, start); i <= Math.min(end, ids.size() - 1); i++) {
                    String p = "mail." + ids.get(i) + ".";
                    sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(ids.get(i))
                            .append(",\"v\":").append(num(seed.getProperty(p + "v"), 0))
                            .append(",\"title\":").append(q(seed.getProperty(p + "title", "")))
                            .append(",\"content\":").append(q(seed.getProperty(p + "content", ""))).append('}');
                }
                return "{\"v\":" + maxMailVersion() + ",\"mails\":[" + sb + "]}";
            }
            case "mail_check_sync":
                return maxMailVersion() > num(f.get("version"), 0) ? "1" : "0";
            case "mail_get":
                return seed.containsKey("mail." + f.getOrDefault("mid", "").trim() + ".v") ? "1" : "0";
            case "verify":
                for (String c : seed.getProperty("codes", "").split(",")) {
                    if (!c.isBlank() && c.trim().equals(f.get("code"))) return "1";
                }
                return "0";
            case "feedback":
                feedback.add(new String[] {uid, f.get("type"), f.get("contact"), f.get("data")});
                return "1";
            case "userdata":
                if (!f.containsKey("data")) return userdata.getOrDefault(uid, "");
                userdata.put(uid, f.get("data"));
                return "1";
            case "sales":
                return "{\"url\":" + q("http://" + host + "/sale.png")
                        + ",\"id\":" + num(seed.getProperty("sale.id"), 0)
                        + ",\"end\":" + (System.currentTimeMillis() / 1000 + num(seed.getProperty("sale.hours"), 0) * 3600)
                        + ",\"type\":" + num(seed.getProperty("sale.type"), 0)
                        + ",\"tip\":" + q(seed.getProperty("sale.tip", ""))
                        + ",\"idx\":" + num(f.get("idx"), 0) + "}";
            default:
                return "0";
        }
    }

    private static String rank(String tag, long before, int start, int end) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : boards.getOrDefault(tag, Map.of()).values()) {
            if (e.time() < before) list.add(e);
        }
        list.sort(Comparator.comparingLong(Entry::score).reversed().thenComparingLong(Entry::time));
        StringBuilder sb = new StringBuilder("[");
        for (int i = Math.max(0, start); i <= Math.min(end, list.size() - 1); i++) {
            Entry e = list.get(i);
            sb.append(sb.length() > 1 ? "," : "").append("{\"rank\":").append(i + 1)
                    .append(",\"uid\":").append(q(e.uid()))
                    .append(",\"name\":").append(q(names.getOrDefault(e.uid(), "")))
                    .append(",\"score\":").append(e.score())
                    .append(",\"info\":").append(q(e.info())).append('}');
        }
        return sb.append(']').toString();
    }

    private static List<Integer> mailIds() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (String k : seed.stringPropertyNames()) {
            Matcher m = Pattern.compile("mail\\.(\\d+)\\.v").matcher(k);
            if (m.matches()) ids.add(Integer.parseInt(m.group(1)));
        }
        return new ArrayList<>(ids);
    }

    private static long maxMailVersion() {
        long v = 0;
        for (int id : mailIds()) {
            v = Math.max(v, num(seed.getProperty("mail." + id + ".v"), 0));
        }
        return v;
    }

    private static String obj(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : m.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(q(e.getKey())).append(':').append(q(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return sb.append('"').toString();
    }
}
