/*
 * Fetches a URL with a plain HTTP GET and returns the whole body decoded as UTF-8 text.
 */
package com.renbevo.vapp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /** Plain GET; returns the body as UTF-8 text. */
    public static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each have their own 10 second limit; exceeding one throws an
            // IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection throws an IOException here for an error status, so the caller
            // never sees an error page's body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading fails, releasing the connection.
            conn.disconnect();
        }
    }
}
