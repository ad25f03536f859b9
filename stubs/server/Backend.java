// Stand-in for the app's backend server: transport (POST /<path>/<base64url JSON>), answer envelope, routing, in-memory store.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {

    static final Map<String, Function<JSONObject, JSONObject>> ROUTES = new HashMap<>();
    static final Random RND = new Random();
    // tables of rows (JSON objects), per-table id counters, SMS codes and send times by phone
    static Map<String, List<JSONObject>> db = new HashMap<>();
    static Map<String, Integer> ids = new HashMap<>();
    static Map<String, String> codes = new HashMap<>();
    static Map<String, List<Long>> sent = new HashMap<>();
    private static long seq;

    static {
        Accounts.routes();
        Videos.routes();
        Market.routes();
        Rewards.routes();
    }

    /** TLS with the key and self-signed certificate for localhost in vapp.keystore; it also trusts that certificate. */
    static final SSLContext TLS = tls(System.getProperty("vapp.keystore", "stubs/server/localhost.p12"), "vapp-local".toCharArray());

    private final HttpServer server, storage;
    private final ExecutorService pool;

    private Backend(HttpServer server, HttpServer storage, ExecutorService pool) {
        this.server = server;
        this.storage = storage;
        this.pool = pool;
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("vapp.port", 18088);
        start(port);
        System.out.println("backend on https port " + port + ", storage on http port " + ossPort(port));
    }

    /** Starts a server with an empty store (plus the seeded skill list and dictionary). */
    public static Backend start(int port) {
        synchronized (Backend.class) {
            db = new HashMap<>();
            ids = new HashMap<>();
            codes = new HashMap<>();
            sent = new HashMap<>();
            Oss.files.clear();
            Market.seed();
        }
        return serve(port);
    }

    /**
     * Serves the current store over HTTPS on the port, as start() does; the tests call it again after stop().
     * The storage (OSS) stand-in also answers over plain HTTP on vapp.ossPort (default port + 1): the OSS SDK
     * refuses HTTPS to a host that it takes for an IP address, and under Robolectric it takes every host it
     * can resolve for one.
     */
    public static Backend serve(int port) {
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(TLS));
            HttpServer storage = HttpServer.create(new InetSocketAddress(ossPort(port)), 0);
            // several threads: the OSS callback calls this same server while the PUT is open
            ExecutorService pool = Executors.newCachedThreadPool();
            for (HttpServer each : new HttpServer[]{s, storage}) {
                each.setExecutor(pool);
                each.createContext("/", Backend::handle);
                each.start();
            }
            return new Backend(s, storage, pool);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static int ossPort(int port) {
        return Integer.getInteger("vapp.ossPort", port + 1);
    }

    static SSLContext tls(String keystore, char[] password) {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(ks, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(ks);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return c;
        } catch (Exception e) {
            throw new IllegalStateException("no TLS key in " + keystore, e);
        }
    }

    public void stop() {
        server.stop(0);
        storage.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this phone (null if none), as printed on the console. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Test data: books money into a user's balance, as a recharge. */
    public static synchronized void credit(int persionId, String amount) {
        Accounts.move(persionId, new BigDecimal(amount), 1);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            if ("PUT".equals(method)) {
                Oss.put(ex);
            } else if (path.startsWith("/sns/oauth2/access_token")) {
                reply(ex, 200, "application/json", WeChat.token(ex.getRequestURI().getQuery()).toJSONString());
            } else if ("GET".equals(method)) {
                Oss.get(ex);
            } else if ("/".equals(path)) {
                reply(ex, 200, "application/json", Oss.key().toJSONString());
            } else {
                api(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // POST /<a>/<b>/<base64url of {"main":{...},"extend":{"secret":...}}>; the secret is not checked
    static void api(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Function<JSONObject, JSONObject> handler = parts.length >= 3 ? ROUTES.get("/" + parts[1] + "/" + parts[2]) : null;
        if (handler == null) {
            reply(ex, 404, "text/plain", "no route " + path);
            return;
        }
        JSONObject req = parts.length > 3 ? JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[3]), StandardCharsets.UTF_8)) : null;
        JSONObject main = req == null || req.getJSONObject("main") == null ? new JSONObject() : req.getJSONObject("main");
        JSONObject answer;
        synchronized (Backend.class) {
            Rewards.settle();
            answer = handler.apply(main);
        }
        System.out.println("/" + parts[1] + "/" + parts[2] + " " + main.toJSONString() + " -> " + answer.toJSONString());
        reply(ex, 200, "application/json", answer.toJSONString());
    }

    static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/json") ? ";charset=utf-8" : ""));
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    // ---- envelope: {"status": "<code>", "result": ...}; status always a JSON string

    static JSONObject ans(String status, Object result) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        if (result != null) o.put("result", result);
        return o;
    }

    static JSONObject ok(Object result) {
        return ans("100", result);
    }

    // ---- store

    static List<JSONObject> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static int nextId(String name) {
        int id = ids.getOrDefault(name, 0) + 1;
        ids.put(name, id);
        return id;
    }

    /** A new row from key/value pairs. */
    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k + 1 < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        return o;
    }

    /** A copy of the named fields of a row. */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, src.get(k));
        return o;
    }

    static List<JSONObject> where(String name, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(name)) if (String.valueOf(r.get(key)).equals(String.valueOf(value))) out.add(r);
        return out;
    }

    static JSONObject find(String name, String key, Object value) {
        List<JSONObject> l = where(name, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject user(Object persionId) {
        return find("user", "persionId", persionId);
    }

    /** A copy, newest first (rows are appended in time order). */
    static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long last;

    /** The time in ms, never the same twice, so that rows made in one ms still sort newest first. */
    static synchronized long now() {
        return last = Math.max(last + 1, System.currentTimeMillis());
    }

    static String orderNo() {
        return "" + now() + String.format("%03d", ++seq % 1000);
    }

    /** Rows from startRow, at most pageSize of them (all when pageSize is absent), mapped by f. */
    static JSONArray page(List<JSONObject> rows, JSONObject m, Function<JSONObject, JSONObject> f) {
        int from = Math.max(0, i(m, "startRow"));
        int size = m.containsKey("pageSize") ? i(m, "pageSize") : rows.size();
        JSONArray a = new JSONArray();
        for (int k = from; k < rows.size() && k < from + size; k++) a.add(f.apply(rows.get(k)));
        return a;
    }

    // ---- request values: ids and numbers come as JSON numbers or numeric strings

    static String s(JSONObject m, String k) {
        String v = m.getString(k);
        return v == null ? "" : v.trim();
    }

    static int i(JSONObject m, String k) {
        BigDecimal d = dec(m, k);
        return d == null ? 0 : d.intValue();
    }

    static double dbl(JSONObject m, String k) {
        try {
            return Double.parseDouble(s(m, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A decimal with 2 places, or null when absent or not a number. */
    static BigDecimal dec(JSONObject m, String k) {
        try {
            return new BigDecimal(s(m, k)).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
