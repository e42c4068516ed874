package com.ut.mini.util;

/**
 * The log server's reply check: the same rule as the statistic ResponseChecker, {"success":"success"}.
 */
public class ResponseChecker {

	public static boolean isValid(String response) {
		return com.taobao.statistic.action.ResponseChecker.isSuccess(response);
	}
}
