/*
 * Abstract contract for the dynamic template engine, with no state of its own. Callers pass server
 * responses keyed by template ID to handleBirdResponse and get back a TemplateStatus per ID,
 * either returned directly or delivered through HandleBirdResponseCallback. Views come from the
 * generateView overloads and are passed to destoryView when done. View data arrives as fastjson
 * JSONObject, while onPayFinish returns the app's own JSONObject type, the same type Tracker
 * collects for reports.
 */
package com.alipay.android.app.template.service;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.FBPluginFactory;
import com.alipay.android.app.template.JSPlugin;
import com.alipay.android.app.template.TemplateKeyboardService;
import com.alipay.android.app.template.TemplatePasswordService;
import com.alipay.android.app.template.event.TElementEventHandler;
import com.alipay.android.app.template.rpc.Template;

/**
 * 动态模板服务：预载、下载、保存模板，按模板和数据生成页面，处理返回键、重载和销毁。
 */
public abstract class DynamicTemplateService {

	/** 模板在本地的处理结果。 */
	public enum TemplateStatus {
		/**
		 * Per-template outcome; Tracker.quickpayLog stores the constant name, such as EXIST, as
		 * the report's mode.
		 */
		ADD, UPDATE, EXIST, FAIL
	}

	/** 调用结果。 */
	public enum TResult {
		/**
		 * OK for success; the others separate bad arguments, no network and a failed JS method
		 * call.
		 */
		OK, ERR_INVALID_ARGUMENTS, ERR_NETWORK_NOT_AVAILABLE, ERR_CALL_JS_METHOD_FAILED
	}

	/** 挑选要更新的模板。 */
	public interface TplFilter {
		/**
		 * Receives the same tplId and birdParams pair that a TemplateReqModel carries; returning
		 * true selects that template.
		 */
		boolean accept(String tplId, String birdParams);
	}

	public abstract TResult preLoadTemplate(String tplId, String tplVersion, Context context);

	public abstract TResult preLoadTemplate(Map<String, String> tplIdVersionPair, Context context);

	public abstract View generateView(String tid, JSONObject varJson, TElementEventHandler dtmEventListener, String businessId, Activity context, View paramView, boolean needReuse);

	public abstract View generateView(String tid, JSONObject varJson, TElementEventHandler dtmEventListener, String businessId, Activity context, View paramView, boolean needReuse, boolean inBg, FBPluginFactory factory);

	public abstract View generateView(String tid, JSONObject jsonObject, TElementEventHandler dtmEventListener, String bizId, Activity context, View convertView);

	public abstract void resetViewData(JSONObject varJson, Activity context, View alipayContentView);

	public abstract Map<String, String> getBirdNestEnv();

	public abstract void clearCache();

	public abstract TResult callOnreload(String varJson, View paramView);

	public abstract TResult saveTemplates(List<Template> templates);

	public abstract TResult triggerTemplateUpdate(Context context, TplFilter tplFilter);

	public abstract Template getTemplateById(String tid);

	public abstract Template getCachedTemplate(String tid, Context context);

	/**
	 * Two overloads, with and without a context, each returning the parameters string for one
	 * template ID.
	 */
	public abstract String birdParams(String id);

	public abstract String birdParams(String id, Context context);

	public abstract Map<String, TemplateStatus> handleBirdResponse(Map<String, String> tplId2BirdResponse, Context context);

	public abstract Map<String, TemplateStatus> handleBirdResponse(Map<String, String> tplId2BirdResponse, Context context, Map<String, Object> options);

	/**
	 * Returns nothing; results arrive only through the callback's status map.
	 */
	public abstract void handleBirdResponseAsync(Map<String, String> response, Context context, HandleBirdResponseCallback callback);

	public abstract boolean onBackPressed(View paramView);

	/**
	 * Unlike the map-based handlers, this takes one template and returns a single TemplateStatus.
	 */
	public abstract TemplateStatus handleBirdResponseForUnreusePage(String tplId, String birdParams, TElementEventHandler dtmEventListener, Activity context, String pageDataJson, boolean isNewEngine, boolean isForceUpdate);

	public abstract void destoryView(String tplId, View originView);

	public abstract List<com.alipay.android.app.json.JSONObject> onPayFinish(int contextHashCode, Context context);

	public abstract View generateViewForUnreusePageWithKeyboard(String tid, JSONObject varJson, String businessId, Activity context, View paramView, TemplateKeyboardService keyboardService, TemplatePasswordService passwordService, boolean isNewEngine);

	public abstract void onQuikpayActivityCreate(Activity activity);

	public abstract void registerJsPlugin(JSPlugin plugin);

	public abstract void unregisterJsPlugin(String closeScope);
}
