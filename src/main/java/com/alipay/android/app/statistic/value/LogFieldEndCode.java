/*
 * Plain holder of int end codes for a result field, numbered 1 to 5 from success through to a
 * common server error.
 */
package com.alipay.android.app.statistic.value;

/**
 * 结果字段的结束码（大于 0 才算设置过）。
 */
public class LogFieldEndCode {
	public static final int LOGFIELD_ENDCODE_SUCCESS = 1;
	public static final int LOGFIELD_ENDCODE_USEREXIT = 2;
	public static final int LOGFIELD_ENDCODE_APPERROR_COMMON = 3;
	public static final int LOGFIELD_ENDCODE_NETERROR_RPC = 4;
	public static final int LOGFIELD_ENDCODE_SERVERERROR_COMMON = 5;
}
