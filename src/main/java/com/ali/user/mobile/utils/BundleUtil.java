/*
 * Splits a query string on & and =, URL-decodes each name and value, and stores them as strings in
 * a new Bundle; null or empty input gives an empty Bundle.
 */
package com.ali.user.mobile.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 把URL的查询串(a=1&b=2)解码成Bundle
 */
public class BundleUtil {
    public static Bundle serialBundle(String query) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(query)) {
            return bundle;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 requires a name: "=x" is dropped, "k" maps to "", "a=1=2" maps a to "1=2",
            // and a repeated name keeps the last value.
            if (eq > 0) {
                bundle.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            } else if (pair.length() > 0) {
                bundle.putString(Uri.decode(pair), "");
            }
        }
        return bundle;
    }
}
