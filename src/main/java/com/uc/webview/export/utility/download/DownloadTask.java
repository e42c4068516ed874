/*
 * Runnable that streams a URL into a file in 16 KB chunks and keeps any Throwable rather than
 * throwing it. The caller checks getException after run to learn the outcome.
 */
package com.uc.webview.export.utility.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务: fetches a URL into a file. A failure is kept (getException) and leaves no file behind.
 */
public class DownloadTask implements Runnable {
    private final String url;
    private final File file;
    /**
     * Null unless run has failed.
     */
    private Throwable exception;

    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection throws an IOException here for an error status such as 404. The
            // catch then removes the file.
            InputStream in = connection.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // out is null when the file cannot be opened. The input stream and the connection
                // are still closed.
                if (out != null) {
                    out.close();
                }
                in.close();
                connection.disconnect();
            }
        } catch (Throwable e) {
            // Catches every Throwable, including Errors, and deletes any partly written file.
            exception = e;
            file.delete();
        }
    }

    public void delete() {
        file.delete();
    }

    public Throwable getException() {
        return exception;
    }
}
