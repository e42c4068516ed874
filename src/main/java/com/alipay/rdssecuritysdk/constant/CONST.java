/*
 * Shared constants: a log tag, a record cap, and the character that stands in for password input.
 */
package com.alipay.rdssecuritysdk.constant;

public class CONST {

    // 日志tag
    public static final String     LOG_TAG          = "RDSInfo";

    // 日志最大记录数
    public static final int        MAX_RECORD_SIZE  = 50;

    // 密码框记录为该字符
    public static final char       PASSWORD_CHAR    = '*';
}
