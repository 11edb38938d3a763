/*
 * Builds a GET URL from a base and a bundle, opens a connection with 15-second timeouts and reads
 * the whole body into memory as UTF-8 text. Any status other than 200 becomes an IOException. The
 * finally block always disconnects the connection.
 */
package com.garnolia.ad.net;

import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET. The params are sent as query parameters and the body is returned as text.
 */
public class HttpHelper {

    public static String request(String url, Bundle params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            // params must not be null. Each value is turned into text with String.valueOf, so a
            // null value is sent as "null".
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        // Both timeouts are in milliseconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
