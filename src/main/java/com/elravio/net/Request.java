package com.elravio.net;

import android.net.Uri;

/**
 * The address of an icon font together with the text to show in it.
 */
public class Request {
    private Uri uri;
    private String text;

    public Request(Uri uri, String text) {
        this.uri = uri;
        this.text = text;
    }

    public Uri getUri() {
        return uri;
    }
}
