/*
 * Sends a JSON POST on a new thread and reports back on the Android main thread through an
 * HttpCallback. Only HTTP 200 counts as success and passes the whole body; any other status
 * becomes "HTTP <code>" and any exception its toString, both sent to onFailure.
 */
package com.brisaria.hsdk.http;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class HttpUtil {

    public static void post(final String url, final String json, final HttpCallback callback) {
        // Bound to the main looper rather than the caller's, so callbacks reach the UI thread
        // whichever thread calls post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each of the connect and read timeouts is 15 s, so a silent server ends in
                    // onFailure with the timeout exception text.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
                    int code = conn.getResponseCode();
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token. An empty body makes next() throw, and the catch
                    // turns that into a failure.
                    result = code == HttpURLConnection.HTTP_OK
                            ? new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next() : "HTTP " + code;
                    // This is set only after reading succeeds. An exception thrown while reading
                    // leaves ok false.
                    ok = code == HttpURLConnection.HTTP_OK;
                    conn.disconnect();
                } catch (Exception e) {
                    result = e.toString();
                }
                final String body = result;
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(body);
                        }
                    }
                });
            }
        }).start();
    }
}
