/*
 * Stand-in for the UC WebView SDK's usage statistics: each stat is written to the log; nothing is sent.
 */
package com.uc.webview.export.internal.interfaces;

import com.uc.webview.export.internal.utility.Log;

public interface IWaStat {

    final class WaStat {
        private WaStat() {
        }

        public static void stat(String key) {
            Log.d("WaStat", key);
        }

        public static void stat(String key, int value) {
            Log.d("WaStat", key + "=" + value);
        }
    }
}
