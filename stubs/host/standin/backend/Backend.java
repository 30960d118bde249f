/*
 * Stand-in for the app's backend (Constants.BASE_URI, http://api-server.example:8080), which can't
 * be had here. An HTTP server on this machine, reached through the hosts file that surefire's
 * argLine names (stubs/hosts), answering the calls of shared/SERVER.md from the state it keeps.
 * Each area of the app registers its calls in its own *Routes class.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    public static final String HOST = "api-server.example"; // this machine, by stubs/hosts
    public static final int PORT = 8080;
    public static final String PREFIX = "/qjiang/v1";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Backend running;

    public final State state = new State();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer server;

    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    /**
     * Starts the backend once per process, with fresh state; later calls return the running one,
     * unless a sandbox of another configuration took the port since (then it starts anew).
     */
    public static synchronized Backend start() throws IOException {
        if (running == null || running.server != System.getProperties().get("standin.backend.server")) {
            // A Robolectric sandbox of another configuration loads this class anew: its server goes.
            Object other = System.getProperties().get("standin.backend.server");
            if (other instanceof HttpServer) {
                ((HttpServer) other).stop(0);
            }
            Backend backend = new Backend();
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
            backend.server.createContext("/", backend::serve);
            backend.server.setExecutor(Executors.newCachedThreadPool());
            backend.server.start();
            System.getProperties().put("standin.backend.server", backend.server);
            running = backend;
        }
        return running;
    }

    Backend() {
        AccountRoutes.register(this);
        VehicleRoutes.register(this);
        BindRoutes.register(this);
        ProfileRoutes.register(this);
        FenceRoutes.register(this);
        TripRoutes.register(this);
        RepairRoutes.register(this);
    }

    /** Registers a call, e.g. on("POST", "/actors/app/login", h); a path ending in '*' matches its prefix. */
    public void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            Handler handler = find(call.method + " " + call.path);
            reply = handler == null ? Reply.error(404, "404") : handler.handle(call);
            log(call.method + " " + call.path + " -> " + reply.status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "500");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Handler find(String key) {
        Handler exact = routes.get(key);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    /** One request: its method, its path below PREFIX (or whole, outside it), query and body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String p = exchange.getRequestURI().getRawPath();
            path = p.startsWith(PREFIX) ? p.substring(PREFIX.length()) : p;
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    query.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
            }
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = readAll(exchange.getRequestBody());
        }

        public JsonObject json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** The last path segment, e.g. the mobile of /actors/message/authentication/{mobile}. */
        public String lastSegment() {
            return decode(path.substring(path.lastIndexOf('/') + 1));
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** An answer: the envelope {"errorCode", "data"} as JSON, or raw bytes (files). */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply envelope(int status, String errorCode, Object data) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("errorCode", errorCode);
            m.put("data", data);
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(Object data) {
            return envelope(200, "0", data);
        }

        /** A refusal that Retrofit hands to failure(): non-2xx, still a JSON envelope. */
        public static Reply error(int status, String errorCode) {
            return envelope(status, errorCode, null);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
