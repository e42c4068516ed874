/*
 * Stand-in for the UC core's crash-reporter (breakpad) settings, passed through the option BREAKPAD_CONFIG.
 */
package com.uc.webview.export.extension;

public class BreakpadConfig {
}
