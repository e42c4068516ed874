/*
 * Contract for fetching a Uri as a Response, plus a shutdown hook.
 */
package com.elravio.net;

import android.net.Uri;

import java.io.IOException;

public interface Downloader {

    Response load(Uri uri) throws IOException;

    void shutdown();
}
