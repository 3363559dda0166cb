/*
 * One HTTPS server per process answers every endpoint from a seed JSON read once at start. The
 * area classes register their handlers before the server starts, and each handler runs under the
 * server's lock, one at a time, changing the seed only in memory. Paths registered with route need
 * an Authorization header that holds, with no scheme prefix, a token issued at login.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Backend stand-in: an HTTPS server for testapi5.example on port 443 of the address that the hosts
 * file (jdk.net.hosts.file) gives that host on this machine, serving the app's
 * endpoints from an in-memory seed. Each area registers its paths with route (token required)
 * or open (no token).
 */
public class BackendServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to reply with this HTTP status and no body. */
    public static class Status extends RuntimeException {
        public final int code;

        public Status(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    /** A reply with its own content type. */
    public static class Reply {
        public final String contentType;
        public final byte[] bytes;

        public Reply(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static BackendServer instance;

    private final JSONObject seed;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    /**
     * Tokens are never expired or removed, but they live only in this map, so a client must log in
     * again after a restart.
     */
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    private BackendServer(JSONObject seed) {
        this.seed = seed;
    }

    public static synchronized BackendServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            System.setProperty("java.awt.headless", "true");
            String seedPath = System.getProperty("backend.seed", "stubs/server/seed.json");
            BackendServer s = new BackendServer(JSON.parseObject(Files.readString(Path.of(seedPath))));

            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("testapi5.example"), 443), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", s::serve);

            // Each area registers its endpoints.
            Account.register(s);
            Study.register(s);
            LessonLog.register(s);
            Course.register(s);
            Daily.register(s);
            Practice.register(s);

            http.start();
            instance = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("backend.seed", args[0]);
        }
        start();
        System.out.println("Backend stand-in listening on https://" + InetAddress.getByName("testapi5.example").getHostAddress()
                + ":443/ (seed " + System.getProperty("backend.seed", "stubs/server/seed.json") + ")");
    }

    /** The reply frame every endpoint shares: {"code", "msg"}. */
    public static JSONObject result(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
        needsToken.put(path, true);
    }

    public void open(String path, Handler h) {
        routes.put(path, h);
        needsToken.put(path, false);
    }

    public JSONObject seed() {
        return seed;
    }

    /** Issues a new token for this student; later route calls send it as Authorization. */
    public String issueToken(JSONObject student) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, student);
        return token;
    }

    /** The seed group with this account, or null. */
    public JSONObject group(String groupAccount) {
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            if (g.getString("groupAccount").equals(groupAccount)) {
                return g;
            }
        }
        return null;
    }

    /** The seed groups the student belongs to, in the student's order. */
    public List<JSONObject> groupsOf(JSONObject student) {
        List<JSONObject> list = new ArrayList<>();
        List<String> accounts = student.getJSONArray("groups").toJavaList(String.class);
        for (String a : accounts) {
            JSONObject g = group(a);
            if (g != null) {
                list.add(g);
            }
        }
        return list;
    }

    /** One page (pageIndex from 1) of a list: {size, total, records, current}. */
    public static JSONObject page(List<?> all, int pageIndex, int size) {
        int from = Math.min(Math.max(pageIndex - 1, 0) * size, all.size());
        JSONObject p = new JSONObject(true);
        p.put("size", size);
        p.put("total", all.size());
        p.put("records", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        p.put("current", pageIndex);
        return p;
    }

    private void serve(HttpExchange ex) {
        // The raw path minus its leading slash must equal a registered path, whatever the HTTP
        // method. An unknown path gets 404, and a missing or unknown token gets 401, both with no
        // body.
        String path = ex.getRequestURI().getRawPath().substring(1);
        int status = 200;
        Reply reply = null;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            Handler h = routes.get(path);
            JSONObject student = null;
            if (h == null) {
                throw new Status(404);
            }
            if (needsToken.get(path)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                student = auth == null ? null : tokens.get(auth);
                if (student == null) {
                    throw new Status(401);
                }
            }
            Req r = new Req(ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), new String(in, StandardCharsets.UTF_8), student);
            Object result;
            synchronized (this) {
                result = h.handle(r);
            }
            if (result instanceof Reply) {
                reply = (Reply) result;
            } else if (result instanceof byte[]) {
                reply = new Reply("application/octet-stream", (byte[]) result);
            } else {
                String text = result instanceof String ? (String) result : JSON.toJSONString(result);
                reply = new Reply("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Status s) {
            status = s.code;
        } catch (Exception e) {
            status = 500;
            e.printStackTrace();
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " /" + path + " -> " + status);
        try (OutputStream out = ex.getResponseBody()) {
            if (reply == null) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
                ex.sendResponseHeaders(status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
                out.write(reply.bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }
}
