/*
 * Stand-in for the SSO SDK's error for a blocking call made on the main thread.
 */
package com.taobao.android.sso;

public class CalledFromWrongThreadException extends RuntimeException {
    public CalledFromWrongThreadException() {
        super("SSO calls must not run on the main thread");
    }
}
