/*
 * Shared string constants for a statistics format: paired delimiters for records, fields and
 * containers, an error-line separator, identifier labels and trade and business key names. The
 * class holds only public static final values, so it keeps no state and has no call order.
 */
package com.alipay.android.app.statistic.constants;

public class StatisticConstants {
    /**
     * Each delimiter array holds an ASCII character at index 0 and a full-width counterpart at
     * index 1; FIELD_SEPARATOR and CONTAINER_SEPARATOR hold identical pairs.
     */
    public static final String[] FIELD_SEPARATOR         = new String[] { ",", "，" };
    public static final String[] FIELD_SEPARATOR_ARRAY   = new String[] { "#", "井" };
    public static final String[] RECORD_START            = new String[] { "[", "【" };
    public static final String[] RECORD_END              = new String[] { "]", "】" };
    public static final String[] CONTAINER_START         = new String[] { "(", "（" };
    public static final String[] CONTAINER_END           = new String[] { ")", "）" };
    public static final String[] CONTAINER_SEPARATOR     = new String[] { ",", "，" };
    /**
     * Unlike the other pairs, index 1 here is a tilde, not a full-width caret.
     */
    public static final String[] CONTAINER_ARRAY_SEPARATOR = new String[] { "^", "~" };

    /**
     * The surrounding spaces are part of the value.
     */
    public static final String   ERROR_LINE_SEPARATOR    = " 》 ";
    public static final String   PAGE_UPDATE             = "pageUpdate";
    public static final String   IDENTIFY_SDK            = "sdk";
    public static final String   IDENTIFY_APP            = "app";
    public static final String   IDENTIFY_DEVICE         = "device";
    public static final String   IDENTIFY_EVENT          = "event";
    public static final String   IDENTIFY_TRADE          = "trade";
    public static final String   IDENTIFY_IDS            = "ids";
    public static final String   IDENTIFY_TIME           = "time";
    public static final String   IDENTIFY_PAGE_RENDER    = "page_render";
    public static final String   IDENTIFY_RESULT         = "result";
    public static final String   IDENTIFY_ERROR          = "error";

    /**
     * Key names use underscores, except "bizcontext", which has none.
     */
    public static final String   KEY_TRADE_OUT_TRADE_NO  = "out_trade_no";
    public static final String   KEY_TRADE_NO            = "trade_no";
    public static final String   KEY_TRADE_PARTNER       = "partner";
    public static final String   KEY_BIZ_TYPE            = "biz_type";
    public static final String   KEY_BIZ_CONTEXT         = "bizcontext";

}
