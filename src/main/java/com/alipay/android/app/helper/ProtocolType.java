/*
 * Lists the cashier message protocols; Mini is the only constant.
 */
package com.alipay.android.app.helper;

/**
 * 收银台报文协议。
 */
public enum ProtocolType {
    Mini
}
