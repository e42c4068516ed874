/*
 * Error detail field, marked as array-capable, formatting type, code, message and a reserved
 * placeholder. Messages pass through filter when set, including messages built from a Throwable's
 * stack trace plus a description.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * 错误详细信息：列表型，因为不确定情况，所以不断地添加新的值
 * 
 */
public class LogFieldError extends LogField {
	// 错误类型
	private String errorType;
	// 错误码
	private String errorCode;
	// 自定义错误信息
	private String errorMsg;
	// 保留字段
	private String reserved;

	public LogFieldError() {
		super("error");
		isSupportArray = true;
		// reserved always prints as the placeholder.
		reserved = fieldValue;
	}

	/**
	 * @param errorType
	 *            错误类型
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误描述,会经过filter替换
	 */
	public LogFieldError(String errorType, String errorCode, String errorMsg) {
		this();
		this.errorType = errorType;
		this.errorCode = errorCode;
		// Goes through setErrorMsg so the message is filtered.
		setErrorMsg(errorMsg);
	}

	public LogFieldError(String errorType, String errorCode, Throwable t, String desc) {
		// The message is the stack trace text, then "##", then desc. A null Throwable contributes
		// an empty string, so the message starts with "##", and a null desc appends the text
		// "null".
		this(errorType, errorCode, new StringBuilder(getStackTraceMessage(t)).append("##").append(desc).toString());
	}

	public String getErrorType() {
		return getValue(errorType);
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getErrorCode() {
		return getValue(errorCode);
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return getValue(errorMsg);
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = filter(errorMsg);
	}

	@Override
	public String format() {
		return format(errorType, errorCode, errorMsg, reserved);
	}

	@Override
	public String getDefault() {
		// Width 4 matches the four values format emits.
		return getDefault(4);
	}

	/**
	 * 构造异常信息字符串
	 * 
	 * @return
	 */
	public static String getStackTraceMessage(Throwable ex) {
		// A null Throwable yields an empty string.
		if (ex == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Output is the class name, a colon and the message ("null" when absent), then each stack
		// frame's toString. Every part after the message is followed by " 》 ". For a two-frame
		// trace, this gives class:msg 》 frame0 》 frame1 》 .
		sb.append(ex.getClass().getName()).append(":");
		sb.append(ex.getMessage());
		sb.append(" 》 ");
		StackTraceElement[] trace = ex.getStackTrace();
		if (trace != null) {
			for (int i = 0; i < trace.length; i++) {
				sb.append(trace[i].toString()+" 》 ");
			}
		}
		return sb.toString();

	}

}
