/*
 * Stand-in for the hardware-pay library's operation names.
 */
package com.alipay.android.app.hardwarepay.base;

public enum PayOptEnum {
    query
}
