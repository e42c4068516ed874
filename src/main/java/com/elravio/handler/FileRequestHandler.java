/*
 * Serves requests whose Uri uses the file scheme by loading the font file at the Uri's path as a
 * Typeface and opening a stream on the same file, then tagging the Result as coming from disk.
 */
package com.elravio.handler;

import android.graphics.Typeface;
import android.util.Log;

import com.elravio.cache.From;
import com.elravio.net.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileRequestHandler extends RequestHandler {

    private static final String LOG_TAG = FileRequestHandler.class.getSimpleName();

    @Override
    public boolean canHandleThisRequest(Request request) {
        // Both methods lock on this handler instance, so a scheme check and a load on the same
        // handler cannot run at the same time.
        synchronized (this) {
            return request != null && request.getUri() != null &&
                    "file".equals(request.getUri().getScheme());
        }
    }

    @Override
    public Result handle(Request request) {
        Result res = null;

        synchronized (this) {
            try {
                File file = new File(request.getUri().getPath());
                // A missing file, or any exception while loading, makes handle return null instead
                // of throwing.
                if (file.exists()) {
                    Typeface typeface = Typeface.createFromFile(file);
                    InputStream input = new FileInputStream(file);
                    res = new Result(typeface, input, From.DISK);
                } else {
                    Log.e(LOG_TAG, "The icon font file does not exist.");
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }
        }
        return res;
    }
}
