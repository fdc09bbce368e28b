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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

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

        /** The user of the request's token, or null when it has none. An unknown token answers 14912. */
        public Users.User user() {
            String token = p("token");
            if (token == null || token.isEmpty()) token = header("token");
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
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final Users users = new Users();
    /** Paths asked for that no part serves, for the log. */
    public final List<String> unknown = new ArrayList<>();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        // each part of the app registers its endpoints here
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public void stop() { http.stop(0); }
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
            if (h == null) {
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
