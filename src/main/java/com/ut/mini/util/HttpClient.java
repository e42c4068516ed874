package com.ut.mini.util;

import com.taobao.statistic.module.data.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form for the log transfer through the statistic HTTP client (see HttpUtils).
 */
public class HttpClient {

	public static byte[] post(int attempts, String url, Map<String, String> form, boolean keepAlive) {
		return HttpUtils.post(attempts, url, new HashMap<String, Object>(form), keepAlive);
	}
}
