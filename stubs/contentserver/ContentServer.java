// Stand-in for the app's content servers: answers the status, search, report and file URLs from a data file, on HTTPS :443 and HTTP :80.
package contentserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.net.ssl.*;
import org.json.*;

public final class ContentServer {
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile JSONObject data;
    private static volatile Path dir;
    private static boolean started;

    /** Loads the data file (property contentserver.data) and serves it; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        load(System.getProperty("contentserver.data", "stubs/contentserver/data.json"));
        try {
            char[] pw = System.getProperty("contentserver.keystorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("contentserver.keystore", "target/tls/server.p12"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address("contentserver.httpsPort", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[] {https, HttpServer.create(address("contentserver.httpPort", 80), 0)}) {
                s.createContext("/", ContentServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "contentserver"); t.setDaemon(true); return t; }));
                s.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("content server did not start", e);
        }
        started = true;
    }

    /** Serves another data file from now on; its files/ folder is the one beside it. */
    public static void load(String path) {
        try {
            Path p = Paths.get(path).toAbsolutePath();
            data = new JSONObject(Files.readString(p));
            dir = p.getParent();
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
    }

    /** One line per request, in arrival order: "METHOD host/path?rawquery", plus " ABS=value" when the body has ABS. */
    public static List<String> requests() { return copy(REQUESTS); }

    /** One line per report.php request: "NAME=name REP=report" (decoded). */
    public static List<String> reports() { return copy(REPORTS); }

    /** Forgets the recorded requests and reports. */
    public static void reset() {
        REQUESTS.clear();
        REPORTS.clear();
    }

    private static List<String> copy(List<String> list) { synchronized (list) { return new ArrayList<>(list); } }

    private static InetSocketAddress address(String property, int port) {
        // Binds to the loopback address only, so unlike the app's real content servers, which the
        // app reaches over the network, this one answers only requests made on the same machine.
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(property, port));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String abs = abs(body);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            REQUESTS.add(ex.getRequestMethod() + " " + host + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + (abs == null ? "" : " ABS=" + abs));
            Map<String, String> q = query(uri.getRawQuery());
            String path = uri.getPath(), name = path.substring(path.lastIndexOf('/') + 1);
            JSONObject d = data;
            String text;
            if (path.startsWith("/files/")) { file(ex, name); return; }
            switch (name) {
                case "Status_List.php" -> {
                    String cat = q.getOrDefault("CAT", "");
                    List<JSONObject> list = statuses(s -> cat.isEmpty() || s.optString("cat").equalsIgnoreCase(cat));
                    if ("NEW".equals(q.get("REFD"))) list.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
                    text = result(page(list, q));
                }
                case "Status_Search.php" -> {
                    String cat = q.getOrDefault("CAT", "").trim().toLowerCase(Locale.ROOT);
                    text = result(statuses(s -> s.optString("cat").equalsIgnoreCase(cat)
                            || s.optString("title").toLowerCase(Locale.ROOT).contains(cat)));
                }
                case "Sugg.php" -> {
                    String title = q.getOrDefault("NAME", "").trim();
                    List<JSONObject> named = statuses(s -> s.optString("title").equalsIgnoreCase(title));
                    String cat = named.isEmpty() ? null : named.get(0).optString("cat");
                    text = result(statuses(s -> s.optString("cat").equals(cat) && !s.optString("title").equalsIgnoreCase(title)));
                }
                case "Image_Status.php" -> text = result(page(list(d.optJSONArray("images")), q));
                case "Text_Status.php" -> {
                    List<JSONObject> titles = new ArrayList<>();
                    for (Object t : list(d.optJSONArray("texts"))) titles.add(new JSONObject(Map.of("title", t)));
                    text = result(page(titles, q));
                }
                case "report.php" -> {
                    String line = "NAME=" + q.getOrDefault("NAME", "") + " REP=" + q.getOrDefault("REP", "");
                    REPORTS.add(line);
                    Path out = Paths.get(System.getProperty("contentserver.reports", "target/reports.txt"));
                    if (out.getParent() != null) Files.createDirectories(out.getParent());
                    Files.writeString(out, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    text = "OK";
                }
                case "Search_Link.txt" -> text = d.optJSONObject("searchLink").optString("version") + "<>" + d.optJSONObject("searchLink").optString("url");
                case "search.php" -> text = keys(q.getOrDefault("KEY", ""));
                default -> text = path.equals(URI.create(d.optJSONObject("searchLink").optString("url")).getPath()) ? keys("") : null;
            }
            if (text == null) { send(ex, 404, "text/plain", new byte[0]); return; }
            send(ex, 200, text.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The ABS value of a form body "ABS=..." or of a multipart field named ABS, kept as sent; null when absent. */
    private static String abs(String body) {
        int i = body.indexOf("name=\"ABS\"");
        if (i >= 0) {
            int start = body.indexOf("\r\n\r\n", i) + 4, end = body.indexOf("\r\n--", start);
            return start < 4 ? "" : body.substring(start, end < 0 ? body.length() : end);
        }
        for (String field : body.split("&")) if (field.startsWith("ABS=")) return field.substring(4).trim();
        return null;
    }

    /** Decodes the query; a literal "%20" left after decoding (the app escapes spaces before the URI encodes '%') is a space too. */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            m.put(k, URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8).replace("%20", " "));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(JSONArray a) {
        List<T> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add((T) a.opt(i));
        return list;
    }

    private static List<JSONObject> statuses(Predicate<JSONObject> keep) {
        List<JSONObject> list = list(data.optJSONArray("statuses"));
        list.removeIf(keep.negate());
        return list;
    }

    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> q) {
        int from;
        try { from = Math.max(0, Integer.parseInt(q.getOrDefault("FROM", "0").trim())); } catch (NumberFormatException e) { from = 0; }
        return list.subList(Math.min(from, list.size()), Math.min(from + data.optInt("pageSize", 10), list.size()));
    }

    private static String result(List<JSONObject> items) { return new JSONObject(Map.of("result", new JSONArray(items))).toString(); }

    private static String keys(String part) {
        StringBuilder sb = new StringBuilder();
        for (Object k : list(data.optJSONArray("keys")))
            if (k.toString().toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT))) sb.append(k).append('\n');
        return sb.toString();
    }

    /** Serves files/NAME beside the data file, or files/blank.EXT when there is no file of that name. */
    private static void file(HttpExchange ex, String name) throws IOException {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        Path f = dir.resolve("files").resolve(name).normalize();
        if (!f.startsWith(dir.resolve("files")) || !Files.isRegularFile(f)) f = dir.resolve("files").resolve("blank." + ext);
        if (!Files.isRegularFile(f)) { send(ex, 404, "text/plain", new byte[0]); return; }
        String type = switch (ext) { case "png" -> "image/png"; case "webp" -> "image/webp"; case "mp4" -> "video/mp4"; default -> "application/octet-stream"; };
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
