/*
 * Downloads a Uri over HttpURLConnection with a 15 s connect timeout and a 20 s read timeout,
 * reads the whole body into memory and returns it as a NETWORK Response. load makes up to three
 * attempts. An IOException or a null stream moves on to the next attempt, while any status of 300
 * or above stops the loop at once with a null result.
 */
package com.elravio.net;

import android.net.Uri;
import android.util.Log;

import com.elravio.cache.From;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlConnectionDownloader implements Downloader {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 15 * 1000;

    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 20 * 1000;

    private static final String LOG_TAG = UrlConnectionDownloader.class.getSimpleName();

    private static final int MAX_REDIRECTS = 3;

    /**
     * Subclasses can override this to configure connections. The Uri string must parse as a
     * java.net.URL, and the cast needs an http or https connection.
     */
    protected HttpURLConnection openConnection(Uri path) throws IOException {
        final Uri url = path;
        URL realUrl = new URL(url.toString());
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
        return connection;
    }

    @Override
    public Response load(Uri uri) {
        Response res = null;

        for (int i = 0; i < MAX_REDIRECTS; i++) {
            HttpURLConnection connection = null;
            try {
                connection = openConnection(uri);
                // Caching is turned off, so each attempt goes to the server.
                connection.setUseCaches(false);

                if (connection.getResponseCode() >= 300) {
                    // Redirect and error responses end the attempts without a result.
                    connection.disconnect();
                    break;
                }

                InputStream is = connection.getInputStream();
                if (is == null) {
                    continue;
                }
                // getHeaderFieldInt returns -1 when the header is missing or is not an integer.
                long contentLength = connection.getHeaderFieldInt("Content-Length", -1);
                // The body is copied into a byte array because the finally block disconnects the
                // connection before the Response is used.
                InputStream clonedIS = cloneInputStream(connection.getInputStream());
                if (clonedIS == null) {
                    continue;
                }
                res = new Response(clonedIS, From.NETWORK, contentLength);
                break;
            } catch (IOException e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return res;
    }

    @Override
    public void shutdown() {
        // No actions.
    }

    private InputStream cloneInputStream(InputStream input) {
        InputStream res = null;
        if (input != null) {
            try {
                int nRead;
                // The body is read in 16 KB chunks until the end of the stream, so the whole body
                // is held in memory.
                byte[] data = new byte[16384];

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((nRead = input.read(data)) != -1) {
                    bos.write(data, 0, nRead);
                }
                // A read failure returns null, which the caller treats as a failed attempt.
                res = new ByteArrayInputStream(bos.toByteArray());
            } catch (Exception e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }
        }
        return res;
    }
}
