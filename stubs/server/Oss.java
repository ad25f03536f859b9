// Stand-in for Aliyun OSS and its STS key service: temporary keys, PUT of objects (with x-oss-callback), GET of stored files.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import static server.Backend.*;

public class Oss {

    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final Map<String, String> types = new ConcurrentHashMap<>();

    /** The key service's answer as ReleaseActivity and EditDataActivity read it (POST /). */
    static JSONObject key() {
        return row("status", "200", "AccessKeyId", "STS." + Long.toHexString(RND.nextLong()),
                "AccessKeySecret", Long.toHexString(RND.nextLong()), "SecurityToken", Long.toHexString(RND.nextLong()));
    }

    /**
     * PUT /<bucket>/<key> (endpoint given as an IP) or /<key> (a host name): stores the body under the path and
     * under the path without its first segment, as the app asks for /image/.. and /avatar/... With x-oss-callback
     * (base64 JSON {callbackUrl, callbackBody}) it POSTs callbackBody to callbackUrl and answers that reply.
     */
    static void put(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] data = body(ex);
        store(path, data, type);
        if (path.indexOf('/', 1) > 0) store(path.substring(path.indexOf('/', 1)), data, type);
        ex.getResponseHeaders().set("ETag", "\"" + md5(data).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(RND.nextLong()));
        String cb = ex.getRequestHeaders().getFirst("x-oss-callback");
        if (cb == null) {
            reply(ex, 200, "text/plain", new byte[0]);
            return;
        }
        JSONObject c = JSON.parseObject(new String(Base64.getMimeDecoder().decode(cb), StandardCharsets.UTF_8));
        try {
            reply(ex, 200, "application/json", post(c.getString("callbackUrl"), c.getString("callbackBody")));
        } catch (IOException e) {
            reply(ex, 203, "application/xml", "<Error><Code>CallbackFailed</Code><Message>" + e + "</Message></Error>");
        }
    }

    static void store(String path, byte[] data, String type) {
        files.put(path, data);
        types.put(path, type == null ? "application/octet-stream" : type);
    }

    static byte[] post(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c instanceof HttpsURLConnection) ((HttpsURLConnection) c).setSSLSocketFactory(Backend.TLS.getSocketFactory());
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() / 100 != 2) throw new IOException("callback answered " + c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** GET of a stored file, e.g. /image/<ms>.jpg. */
    static void get(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = files.get(path);
        if (data == null) reply(ex, 404, "text/plain", "no file " + path);
        else reply(ex, 200, types.get(path), data);
    }
}
