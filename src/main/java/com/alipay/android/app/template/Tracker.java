/*
 * Collects template diagnostics: footprints and exception points go only to logcat, while
 * quickpayLog and buildLog append JSON records to a shared list. The list is a
 * CopyOnWriteArrayList, so appending threads never disturb a thread iterating over it, since each
 * iteration sees a snapshot.
 */
package com.alipay.android.app.template;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.template.service.DynamicTemplateService.TemplateStatus;

/**
 * 模板埋点：足迹和异常点写日志；下载结果和异常记入 QUICKPAY_LOG_LIST，支付结束时由
 * MspAssistUtil.onPayFinish 交给统计。
 */
public class Tracker {
	public static final List<JSONObject> QUICKPAY_LOG_LIST = new CopyOnWriteArrayList<JSONObject>();

	public static void recordFootprint(String where, String what, String detail, Object extra) {
		LogCatLog.d("Tracker", where + ": " + what + " " + detail);
	}

	public static void exceptionPoint(String point, String tplId) {
		LogCatLog.e("Tracker", point + " " + tplId);
	}

	public static void exceptionPoint(String point, String tplId, String reason, Object a, Object b) {
		LogCatLog.e("Tracker", point + " " + tplId + " " + reason);
	}

	public static void quickpayLog(Map<String, TemplateStatus> status, String tplId, long startTime, String result) {
		JSONObject log = new JSONObject();
		log.put("winName", tplId);
		log.put("netType", DeviceInfo.getAPN());
		// A null map or an ID without an entry leaves mode empty; otherwise the enum constant
		// name, such as UPDATE, is stored.
		TemplateStatus tplStatus = status == null ? null : status.get(tplId);
		log.put("mode", tplStatus == null ? "" : tplStatus.name());
		log.put("status", result);
		// Elapsed milliseconds as text: a startTime 1500 ms before now is stored as "1500".
		log.put("time", String.valueOf(System.currentTimeMillis() - startTime));
		log.put("currentTime", String.valueOf(System.currentTimeMillis()));
		QUICKPAY_LOG_LIST.add(log);
	}

	public static void buildLog(Throwable e, String tplId, String a, String b, String c) {
		JSONObject log = new JSONObject();
		// Only the template ID and the exception's class and message are recorded; e must not be
		// null, since its class is read.
		log.put("exception", tplId + ":" + e.getClass().getName() + ":" + e.getMessage());
		QUICKPAY_LOG_LIST.add(log);
	}
}
