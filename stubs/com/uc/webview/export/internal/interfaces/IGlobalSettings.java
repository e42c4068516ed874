/*
 * Stand-in for the UC core's global settings store.
 */
package com.uc.webview.export.internal.interfaces;

public interface IGlobalSettings {
    void setBoolValue(String key, boolean value);

    void setStringValue(String key, String value);
}
