package com.elravio.core;

/**
 * Told on the main thread whether a typeface request ended on its TextView.
 */
public interface Callback {

    void onSuccess();

    void onFailure();
}
