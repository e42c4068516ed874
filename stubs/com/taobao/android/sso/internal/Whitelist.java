/*
 * Stand-in for the SSO SDK's built-in whitelist: its version (MM/dd/yyyy HH:mm:ss) and the hex signing
 * certificates allowed to read the shared tokens (none built in; the gateway's list replaces it).
 */
package com.taobao.android.sso.internal;

public class Whitelist {
    public static String mWhitelistV = "09/06/2015 00:00:00";
    public static String[] mWhitelist = new String[0];
}
