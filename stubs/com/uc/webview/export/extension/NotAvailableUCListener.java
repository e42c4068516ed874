/*
 * Stand-in for the UC WebView SDK's listener told that no UC core could be set up; reason 1: no core was
 * found, 2: the cores found could not be loaded. Called on the main thread (CoreSettings.getHandler()).
 */
package com.uc.webview.export.extension;

public interface NotAvailableUCListener {
    void onNotAvailableUC(int reason);
}
