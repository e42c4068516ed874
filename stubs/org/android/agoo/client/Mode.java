/*
 * Stand-in for the agoo push SDK's server mode: online, pre-release and test.
 */
package org.android.agoo.client;

public enum Mode {
    TAOBAO, PREVIEW, TEST
}
