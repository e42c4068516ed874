package com.taobao.statistic.module.data;

import java.util.Map;

/**
 * The configuration sync's name for {@link HttpUtils#post}.
 */
public class HttpRequester {

	public static byte[] request(int attempts, String url, Map<String, Object> params, boolean keepAlive) {
		return HttpUtils.post(attempts, url, params, keepAlive);
	}
}
