/*
 * Stand-in for the Samsung SDK's error for a device that the SDK does not support.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
