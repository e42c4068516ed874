/*
 * Wraps one private SharedPreferences file as a process-wide singleton for string values.
 * getInstance must be called before any read or write, and each call replaces the context that
 * every later operation uses.
 */
package com.ali.user.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存
 */
public class CacheFile {

    public static final String FILE_NAME = "AUserCache";
    private Context mContext;
    private static CacheFile sRef = null;

    public synchronized static CacheFile getInstance(Context context) {
        if (sRef == null) {
            sRef = new CacheFile();
        }
        // The context is overwritten on every call, so the most recent caller's context serves all
        // users of the singleton.
        sRef.mContext = context;
        return sRef;
    }

    public String getString(String key) {
        SharedPreferences sharedPref = sRef.mContext.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        // A missing key yields "" rather than null.
        return sharedPref == null ? "" : sharedPref.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences sharedPref = sRef.mContext.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        sharedPref.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        SharedPreferences sharedPref = sRef.mContext.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().remove(key).commit();
    }
}
