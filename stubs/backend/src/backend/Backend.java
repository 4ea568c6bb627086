// Backend replacement for the app's server, used by the tests and by the README's run command:
// an HTTP server on 127.0.0.1 answering the app's endpoints (/Login, /RECHARGE, ...) from the
// in-memory Store loaded from stubs/backend/seed.json. Run: java backend.Backend [port] [seed]
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final Map<String, BytesHandler> byteRoutes = new ConcurrentHashMap<String, BytesHandler>();

    private Backend(int port, Path seedFile) throws IOException {
        store = new Store(seedFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(pool);
    }

    /** Loads the seed, registers every area's endpoints and starts serving (port 0 = any free port). */
    public static Backend start(int port, Path seedFile) {
        try {
            Backend b = new Backend(port, seedFile);
            // each area's endpoints
            LoginApi.register(b);
            RechargeApi.register(b);
            WalletApi.register(b);
            DmrApi.register(b);
            ReportsApi.register(b);
            HomeApi.register(b);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Serves path "/" + name, e.g. route("Login", ...) answers /Login. */
    public void route(String name, Handler h) {
        routes.put("/" + name, h);
    }

    /** Serves binary files for paths starting with prefix (longest prefix wins). */
    public void routeBytes(String prefix, BytesHandler h) {
        byteRoutes.put(prefix.startsWith("/") ? prefix : "/" + prefix, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ctype,
                    readBody(ex.getRequestBody()), store);
            Handler h = routes.get(path);
            if (h != null) {
                Object out = h.handle(req);
                String text = out instanceof JsonElement ? GSON.toJson((JsonElement) out) : String.valueOf(out);
                send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String best = null;
            for (String p : byteRoutes.keySet()) {
                if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            BytesHandler.Bytes file = best == null ? null
                    : byteRoutes.get(best).handle(path.substring(best.length()), req);
            if (file == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, file.contentType, file.data);
            }
        } catch (Exception e) {
            System.err.println("error serving " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // response already started
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        Backend b = start(port, seed);
        System.out.println("backend listening on http://127.0.0.1:" + b.port() + "/");
    }
}
