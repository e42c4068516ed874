/*
 * Carries a downloaded stream together with its From source tag and the reported content length.
 */
package com.elravio.net;

import com.elravio.cache.From;

import java.io.InputStream;

public class Response {
    private InputStream stream;
    private From from;
    private long contentLength;

    public Response(InputStream stream, From where, long contentLength) {
        // The stream is required, but from is not checked, and contentLength is -1 when
        // UrlConnectionDownloader found no usable Content-Length header.
        if (stream == null) {
            throw new IllegalArgumentException("Stream may not be null.");
        }
        this.stream = stream;
        this.from = where;
        this.contentLength = contentLength;
    }

    public InputStream getStream() {
        return stream;
    }

    public long getContentLength() {
        return contentLength;
    }

    public From where() {
        return from;
    }
}
