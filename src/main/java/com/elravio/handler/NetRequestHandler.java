/*
 * Accepts http and https requests and fetches them through the injected Downloader, then wraps the
 * downloaded stream and its source tag in a Result that carries no Typeface.
 */
package com.elravio.handler;

import android.util.Log;

import com.elravio.net.Downloader;
import com.elravio.net.Request;
import com.elravio.net.Response;

import java.io.IOException;

public class NetRequestHandler extends RequestHandler {

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    private static final String LOG_TAG = NetRequestHandler.class.getSimpleName();

    private Downloader downloader;

    /**
     * A null downloader is rejected here, so handle can call it without checking.
     */
    public NetRequestHandler(Downloader downloader) {
        if (downloader == null) {
            throw new IllegalArgumentException("Downloader must not be null.");
        }
        this.downloader = downloader;
    }

    @Override
    public boolean canHandleThisRequest(Request request) {
        // A null request or a null Uri is refused instead of throwing.
        if (request == null || request.getUri() == null) {
            return false;
        }

        String scheme = request.getUri().getScheme();
        return (SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme));
    }

    @Override
    public Result handle(Request request) {
        Result result = null;
        try {
            Response response = downloader.load(request.getUri());
            // A null response or an IOException both lead to a null Result, and the error is only
            // logged.
            if (response != null) {
                result = new Result(response.getStream(), response.where());
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
        return result;
    }
}
