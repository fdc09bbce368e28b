package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend: a small HTTP server on the JDK's com.sun.net.httpserver, state in
 * memory, only the endpoints that the app calls. Each part of the app registers its endpoints in
 * {@link #StubServer(int)}; answers are computed from the request and the state, in the
 * {@code {errno, errmsg, data}} envelope. Start it with {@link #start(int)} (0 = a free port), or
 * from the command line: {@code StubServer [port]}.
 */
public class StubServer {
    public static final int OK = 10000;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A reply that is an error envelope. */
    public static class ApiError extends RuntimeException {
        public final int errno;
        public ApiError(int errno, String msg) { super(msg); this.errno = errno; }
    }

    /** A reply that is sent as it is, without the envelope. */
    public static class Raw {
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public Raw(String contentType, byte[] body) { this.contentType = contentType; this.body = body; }
        public static Raw json(Object o) { return text("application/json", GSON.toJson(o)); }
        public static Raw text(String type, String s) { return new Raw(type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    }

    public interface Handler { Object handle(Req r) throws Exception; }

    /** One request: method, path, query and form parameters, headers, body. */
    public class Req {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            String type = header("content-type");
            if (type == null || type.contains("x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8));
            else if (type.contains("multipart/form-data")) parseMultipart(type);
        }

        /** The text parts of a multipart/form-data body (files have a filename and are left out). */
        private void parseMultipart(String type) {
            int at = type.indexOf("boundary=");
            if (at < 0) return;
            String delimiter = "--" + type.substring(at + 9).replace("\"", "").trim();
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(delimiter))) {
                int headerEnd = part.indexOf("\r\n\r\n"), nameAt = part.indexOf("name=\"");
                if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd || part.substring(0, headerEnd).contains("filename=")) continue;
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                params.put(part.substring(nameAt + 6, part.indexOf('"', nameAt + 6)),
                        new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty() || s.startsWith("{")) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) { return headers.get(name.toLowerCase()); }
        public String p(String name) { return params.get(name); }
        public String p(String name, String def) { String v = params.get(name); return v == null || v.isEmpty() ? def : v; }
        public int pInt(String name, int def) {
            try { return Integer.parseInt(params.get(name)); } catch (RuntimeException e) { return def; }
        }
        public String bodyText() { return new String(body, StandardCharsets.UTF_8); }

        /**
         * The user of the request's token (parameter token, tk or sso_tk, or header token), or null when
         * it has none. An unknown token answers 14912.
         */
        public Users.User user() {
            String token = p("token", p("tk", p("sso_tk", header("token"))));
            if (token == null || token.isEmpty()) return null;
            Users.User u = users.byToken(token);
            if (u == null) throw new ApiError(Users.TOKEN_EXPIRED, "token expired");
            return u;
        }

        public Users.User requireUser() {
            Users.User u = user();
            if (u == null) throw new ApiError(Users.TOKEN_EXPIRED, "token expired");
            return u;
        }
    }

    private final HttpServer http;
    private final java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final Users users = new Users();
    /** Hot news for everyone and each user's own messages. */
    public final Messages messages = new Messages();
    /** The account endpoints, with the SMS codes that they sent (tests read them). */
    public AccountApi accounts;
    /** The news feed endpoints, with the config items and feedback that they hold. */
    public FeedApi feed;
    /** The task centre's endpoints; other parts add their acts of /mission/finishMission to tasks.acts. */
    public TaskApi tasks;
    /** The article page's and the topic PK's endpoints, with the clock of the PK hours and topic draws. */
    public DetailApi detail;
    /** The endpoints that the app calls as it starts: its tabs, popups and cloud config. */
    public StartApi start;
    /** The update server's latest release (tests may publish a newer one). */
    public UpdateApi update;
    /** Paths asked for that no part serves, for the log. */
    public final List<String> unknown = new ArrayList<>();
    /** Paths answered, in order, for tests that wait for a page's load. */
    public final List<String> answered = java.util.Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        // each part of the app registers its endpoints here
        update = new UpdateApi(this);
        new SocialApi(this);
        tasks = new TaskApi(this);
        feed = new FeedApi(this);
        start = new StartApi(this);
        accounts = new AccountApi(this);
        new IncomeApi(this);
        detail = new DetailApi(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }
    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }

    public void route(String path, Handler h) { routes.put(path, h); }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(path)) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req r = new Req(ex);
            Handler h = find(r.path);
            if (!signatureValid(r)) {
                status = 401;
                reply = envelope(401, "bad signature", null);
            } else if (h == null) {
                synchronized (unknown) { unknown.add(r.path); }
                System.err.println("[stub server] no endpoint: " + r.method + " " + r.path);
                status = 404;
                reply = envelope(404, "no such endpoint", null);
            } else {
                Object data = h.handle(r);
                reply = data instanceof Raw ? data : envelope(OK, "success", data);
            }
        } catch (ApiError e) {
            reply = envelope(e.errno, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = envelope(500, String.valueOf(e), null);
        }
        Raw raw = reply instanceof Raw ? (Raw) reply : Raw.json(reply);
        raw.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().add("Content-Type", raw.contentType);
        ex.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(raw.body); }
        answered.add(ex.getRequestURI().getPath());
    }

    /** Secret keys by access key, as the app's ApiConfig holds them (account, infoflow, order, sync). */
    static final Map<String, String> KEYS = Map.of("ak_account_news", "sk_account_3f9c1e7a52",
            "ak_infoflow_news", "sk_infoflow_8b24d6c0e1", "ak_order_news", "sk_order_5a7e09b3c4",
            "ak_sync_news", "sk_sync_c81f4d2a96");

    /**
     * A request that carries "Authorization: LETV accessKey signature" must be signed as the app's
     * SignatureUtils signs: hex HMAC-SHA1 under the access key's secret of method, path, "" (the app
     * signs no body), the Date header and the sorted k=v parameters, one per line. Unsigned requests
     * (the news feed's) pass.
     */
    static boolean signatureValid(Req r) throws Exception {
        String auth = r.header("authorization");
        if (auth == null) return true;
        String[] words = auth.trim().split("\\s+");
        if (words.length != 3 || !words[0].equals("LETV") || !KEYS.containsKey(words[1])) return false;
        StringJoiner params = new StringJoiner("&");
        new TreeMap<>(r.params).forEach((k, v) -> params.add(k + "=" + v));
        String text = r.method + "\n" + r.path + "\n\n" + r.header("date") + "\n" + params;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(KEYS.get(words[1]).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString().equals(words[2]);
    }

    public static Map<String, Object> envelope(int errno, String errmsg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errno", errno);
        m.put("errmsg", errmsg);
        m.put("data", data);
        return m;
    }

    /** A JSON object from alternating keys and values. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A data file beside this class (stubs/server/stubserver/NAME). */
    public static String resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on " + s.url());
    }
}
