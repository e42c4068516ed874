/*
 * Result field formatting the result status, the last shown page and an end code derived from the
 * status. The end code is computed on each format call, so it reflects the StatisticManager state
 * at that moment.
 */
package com.alipay.android.app.statistic.logfield;

import android.text.TextUtils;

import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.value.LogFieldEndCode;
import com.alipay.android.app.util.LogUtils;

/**
 * 结果信息
 */
public class LogFieldResult extends LogField {
	// 结果状态
	private String result;
	// 最后展示的页面
	private String lastPage;

	public LogFieldResult() {
		super("result");
	}

	@Override
	public String format() {
		String endCode = getLogFieldEndCode(result);
		return format(result, lastPage,endCode);
	}

	/**
	 * 根据结果状态码获取退出的原因
	 * 
	 * @param resultString
	 *            结果状态码
	 * @return
	 */
	private String getLogFieldEndCode(String resultString) {
		// A null or empty status gives an empty end code, which the base format prints as the
		// placeholder.
		if (TextUtils.isEmpty(resultString))
			return "";
		int resultStatus = 0;
		try {
			// A non-numeric status is logged and leaves resultStatus at 0, which then goes through
			// the same comparisons as a parsed 0.
			resultStatus = Integer.parseInt(resultString);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		// Succeeded or waiting maps to the success end code; failed or params error maps to the
		// common server error code.
		if (resultStatus == ResultStatus.SUCCEEDED.getStatus()
				|| resultStatus == ResultStatus.PAY_WAITTING.getStatus()) {
			return String.valueOf(LogFieldEndCode.LOGFIELD_ENDCODE_SUCCESS);
		} else if (resultStatus == ResultStatus.FAILED.getStatus()
				|| resultStatus == ResultStatus.PARAMS_ERROR.getStatus()) {
			return String
					.valueOf(LogFieldEndCode.LOGFIELD_ENDCODE_SERVERERROR_COMMON);
		} else {
			// Any other status uses the end code recorded in StatisticManager when it is positive,
			// and otherwise the user-exit code.
			int result = StatisticManager.getLogFieldEndCode();
			return result > 0 ? String.valueOf(result)
					: String.valueOf(LogFieldEndCode.LOGFIELD_ENDCODE_USEREXIT);
		}

	}

	@Override
	public String getDefault() {
		// Width 3 matches the three values format emits.
		return getDefault(3);
	}

	public String getResult() {
		return getValue(result);
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getLastPage() {
		return getValue(lastPage);
	}

	public void setLastPage(String lastPage) {
		this.lastPage = lastPage;
	}

}
