/*
 * Holds a loaded Typeface and an InputStream together with a From tag that records where the data
 * came from; no setters exist.
 */
package com.elravio.handler;

import android.graphics.Typeface;

import com.elravio.cache.From;

import java.io.InputStream;

public class Result {
    private Typeface typeface;
    private From from;
    private InputStream inputStream;

    /**
     * Used when only bytes are available, as for network loads, so getTypeface then returns null.
     */
    public Result(InputStream inputStream, From from) {
        this(null, inputStream, from);
    }

    public Result(Typeface typeface, InputStream inputStream, From from) {
        this.typeface = typeface;
        this.from = from;
        this.inputStream = inputStream;
    }

    public From where() {
        return from;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public Typeface getTypeface() {
        return typeface;
    }

}
