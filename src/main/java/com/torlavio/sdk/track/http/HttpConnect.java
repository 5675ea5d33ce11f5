package com.torlavio.sdk.track.http;

import com.torlavio.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking requests: the body on HTTP 2xx, null on any failure. A non-null header is sent as the
 * trackToken request header.
 */
public class HttpConnect {
    private static final String TAG = "MARSDK-HttpConnect";

    public static String getRequest(String url, String header, Map<String, String> params) {
        String query = encode(params);
        return request(query.isEmpty() ? url : url + "?" + query, "GET", header, null);
    }

    public static String postRequest(String url, String header, Map<String, String> params) {
        return request(url, "POST", header, encode(params));
    }

    // Form-encodes the params; a null value is left out rather than stopping the request.
    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private static String request(String url, String method, String header, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (header != null) {
                connection.setRequestProperty("trackToken", header);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.d(TAG, method + " " + url + " fail, http status:" + code);
                return null;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
            }
            return result.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, method + " " + url + " fail:" + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
