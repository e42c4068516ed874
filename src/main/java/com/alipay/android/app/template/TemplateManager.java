/*
 * Fetches page templates from a remote RPC service, compares each with the copy already held
 * locally, and stores newer ones through a TemplateStorage, reporting a TemplateStatus per
 * template id. Local lookups try the storage first and fall back to a JSON file in the app's
 * assets, which is then copied into storage. downloadTemplateCheckOverTime wraps the download with
 * a bounded wait and records ids that still need fetching in the shared static downloadList.
 * Update decisions rely on compareVersion and compareTemplateForUpdate, and every request carries
 * the client template version from getTemplateVersion.
 */
package com.alipay.android.app.template;

import android.content.Context;
import android.content.res.Resources;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.template.DynamicTemplateServiceImpl.JsonWrapper;
import com.alipay.android.app.template.rpc.Template;
import com.alipay.android.app.template.rpc.TemplateReq;
import com.alipay.android.app.template.rpc.TemplateReqModel;
import com.alipay.android.app.template.rpc.TemplateRes;
import com.alipay.android.app.template.rpc.TemplateRpcService;
import com.alipay.android.app.template.service.DynamicTemplateService.TemplateStatus;
import com.alipay.android.app.template.util.BackgroundExecutor;
import com.alipay.android.app.template.util.NetworkUtils;
import com.alipay.android.app.template.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateManager {
	private static final String Tag = "TemplateManager";

	/**
	 * Holds template ids whose download failed or was deferred, each mapped to the bird params
	 * string needed to request it again; a concurrent map because it is written both from
	 * background runnables and from the caller's thread.
	 */
	static final ConcurrentHashMap<String, String> downloadList = new ConcurrentHashMap<String, String>();

	private static TemplateManager sInstance;

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static TemplateManager getInstance() {
        if (sInstance == null) {
            sInstance = new TemplateManager();
        }
        return sInstance;
    }

	private TemplateManager() {
	}

	private final TemplateStorage storage = new TemplateStorage();
	private TemplateRpcService rpc = new TemplateRpcServiceImpl();

	/**
	 * Empty until getTemplateVersion first runs and fills in the default.
	 */
	private static String templateVersion = "";

	public Template getTemplateFromStorage(String tplId) {
		return storage.getTemplate(tplId);
	}

	private Template getTemplateFromBundle(String tplId, Context context) {
		return getTemplateFromBundle(tplId, context.getResources());
	}

	/**
	 * Reads the asset file named by tplId, parses it with fastjson and saves the result to
	 * storage, so the next lookup is served from storage; a null Resources, an empty id or empty
	 * file content gives null.
	 */
	private Template getTemplateFromBundle(String tplId, Resources res) {
		Template template = null;

		if (res != null && !TextUtils.isEmpty(tplId)) {
			final String templateString = UiUtil.readAssertFile(tplId, res.getAssets());

			if (!TextUtils.isEmpty(templateString)) {
				template = JSON.parseObject(templateString, Template.class);

				if (template != null) {
					storage.saveTemplate(template);
				}
			}
		}

		return template;
	}

	/**
	 * If the status already recorded for tid is ADD, the download runs synchronously on the
	 * caller's thread. Otherwise, on a 2G mobile network nothing is fetched and tid is queued in
	 * downloadList; on other networks the download runs on a background executor while the caller
	 * waits at most 3000 ms. After a timeout the returned map may still be empty, because the
	 * runnable fills the same statusMap only when it finishes.
	 */
	public Map<String, TemplateStatus> downloadTemplateCheckOverTime(final String tid, final Map<String, TemplateStatus> status, Map<String, String> tpls, boolean supportServer,
			final Context context, final String birdParams) {
		final Map<String, TemplateStatus> statusMap = new ConcurrentHashMap<String, TemplateStatus>();
		final Map<String, String> names = tpls;
		final boolean ignoreTplVersion = supportServer;
		TemplateStatus temStatus = status.get(tid);
		if (temStatus != TemplateStatus.ADD) {
			if (!NetworkUtils.is2GMobileNetwork(context)) {
				final ConditionVariable conditionVariable = new ConditionVariable();
				BackgroundExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Removing tid first means it ends up back in downloadList only if this
						// attempt reports FAIL.
						downloadList.remove(tid);
						statusMap.putAll(downloadTemplate(names, ignoreTplVersion, status, context.getResources()));
						TemplateStatus status = statusMap.get(tid);
						if (status == TemplateStatus.FAIL) {
							downloadList.put(tid, birdParams);
						} else {
							// For any status other than FAIL, the template now resolved locally
							// (storage first, assets second) is put in
							// DynamicTemplateServiceImpl.M_TPLMEM_CACHE under tid.
							Template localTpl = getLocalTemplate(tid, context);
							if (localTpl != null) {
								DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, JsonWrapper.valueOf(localTpl));
							}
						}
						// Wakes the waiting caller; if its 3000 ms wait has already expired,
						// nobody is waiting.
						conditionVariable.open();
					}
				});
				// Returns on open() or after 3000 ms, whichever comes first.
				conditionVariable.block(3000);
			} else {
				downloadList.put(tid, birdParams);
			}
		} else {
			// Same steps as the background runnable, run inline so the statuses are complete when
			// this method returns.
			statusMap.putAll(downloadTemplate(names, ignoreTplVersion, status, context.getResources()));
			TemplateStatus statusTemp = statusMap.get(tid);
			if (statusTemp == TemplateStatus.FAIL) {
				downloadList.put(tid, birdParams);
			} else {
				Template localTpl = getLocalTemplate(tid, context);
				if (localTpl != null) {
					DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, JsonWrapper.valueOf(localTpl));
				}
			}
		}
		return statusMap;

	}

	public Map<String, TemplateStatus> downloadTemplate(Map<String, String> tpls, Resources resources) {
		return downloadTemplate(tpls, false, null, resources);
	}

	/**
	 * Sends one RPC request that lists every template id with its bird params, then classifies
	 * each returned template. A null, unsuccessful or empty response marks every requested id
	 * FAIL. A thrown exception is logged; entries added before it stay in the map and the
	 * remaining ids get FAIL. A null or empty tpls returns an empty map. The status argument is
	 * only passed on to Tracker.quickpayLog.
	 */
	public Map<String, TemplateStatus> downloadTemplate(Map<String, String> tpls, boolean supportServer, Map<String, TemplateStatus> status, Resources resources) {
		Map<String, TemplateStatus> statusMap = new HashMap<String, TemplateStatus>();
		if (tpls != null && !tpls.isEmpty()) {
			long time = System.currentTimeMillis();
			TemplateReq req;
			try {
				req = new TemplateReq();
				req.tplVersion = getTemplateVersion();
				req.templateReqModelList = new ArrayList<TemplateReqModel>();
				Set<Entry<String, String>> tplSet = tpls.entrySet();
				for (Entry<String, String> tmp : tplSet) {
					TemplateReqModel mode = new TemplateReqModel();
					mode.tplId = tmp.getKey();
					mode.birdParams = tmp.getValue();
					// Only a consistency log: a bird params string that does not contain its tplId
					// is recorded as a footprint, but the entry is still sent.
					if (null != mode.birdParams) {
						if (null != mode.tplId && !mode.birdParams.contains(mode.tplId)) {
							Tracker.recordFootprint("Before TemplateManager.downloadTemplate", "fatal exception", "birdparams:" + mode.birdParams + " doesn't contain the tplId:" + mode.tplId, null);
						}
					}
					req.templateReqModelList.add(mode);
				}
				// A single blocking call covers all ids; anything it throws is handled by the
				// catch below.
				TemplateRes tpl = rpc.queryTemplate(req);

				if (tpl != null && tpl.success && tpl.templateJsonList != null && tpl.templateJsonList.size() > 0) {
					Tracker.recordFootprint("After TemplateManager.downloadTemplate", "download success ", tpl.templateJsonList.size() + " templates, consumes " + (System.currentTimeMillis() - time) + "ms", null);

					boolean needUpdate = false;
					boolean needAdd = false;
					for (int i = 0; i < tpl.templateJsonList.size(); i++) {

						Template templateFromServer = getTemplateItem(tpl.templateJsonList.get(i));
						if (templateFromServer == null) {
							continue;
						}
						Template templateFromLocal = getLocalTemplateWithRes(templateFromServer.tplId, resources);

						if (whetherNeedUpdate(templateFromServer, templateFromLocal)) {
							// 需要更新
							needUpdate = true;
						} else {
							needUpdate = false;
						}

						if (templateFromLocal == null) {
							needAdd = true;
						} else {
							needAdd = false;
						}

						// EXIST is reported only when both flags are false; otherwise the server
						// copy is saved and the result of that save decides UPDATE, ADD or FAIL.
						if (!needUpdate && !needAdd) {
							// 既不需要更新,也不需要添加,表示本地已是最新的
							statusMap.put(templateFromServer.tplId, TemplateStatus.EXIST);
						} else {
							// 需要更新或添加
							boolean saveSucess = saveTemplate(templateFromServer);
							TemplateStatus st = TemplateStatus.FAIL;
							if (needUpdate && saveSucess) {
								st = TemplateStatus.UPDATE;
							} else if (needAdd && saveSucess) {
								st = TemplateStatus.ADD;
							}
							statusMap.put(templateFromServer.tplId, st);
						}
						Tracker.quickpayLog(status, templateFromServer.tplId, time, "T");
					}
				} else {
					// Every requested id is reported as failed, not just the ones the server
					// omitted.
					for (String tplId : tpls.keySet()) {
						Tracker.exceptionPoint("fb_download_tpl_failed", tplId, "RPC response is empty or failure", null, null);
					}
					Tracker.recordFootprint("After TemplateManager.downloadTemplate", "download fail(req: " + req + ")", String.valueOf(tpl == null ? null : tpl.success), null);
					Iterator<Entry<String, String>> it = tpls.entrySet().iterator();
					while (it.hasNext()) {
						Entry<String, String> entry = it.next();
						statusMap.put(entry.getKey(), TemplateStatus.FAIL);
						Tracker.quickpayLog(status, entry.getKey(), time, "F");
					}

				}
			} catch (Throwable t) {
				for (String tplId : tpls.keySet()) {
					Tracker.exceptionPoint("fb_download_tpl_failed", tplId, "exception occur while RPC or template parsing", null, null);
				}
				Tracker.recordFootprint("DynamicTemplateService.downloadTemplate", "exception on download", t.getMessage(), null);
				LogCatLog.e(Tag, "downloadTemplate error: " + t.getMessage());
				Iterator<Entry<String, String>> it = tpls.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, String> entry = it.next();
					// Only ids starting with "QUICKPAY" get the build log and quickpay log here;
					// every id without an entry yet gets FAIL in statusMap on this path.
					if (!statusMap.containsKey(entry.getKey())) {
						statusMap.put(entry.getKey(), TemplateStatus.FAIL);
					}
					if (entry.getKey().startsWith("QUICKPAY")) {
						Tracker.buildLog(t, entry.getKey(), "", "", "");
						Tracker.quickpayLog(status, entry.getKey(), time, "F");
					}
				}
			}
		}
		return statusMap;
	}

	/**
	 * Builds a Template field by field with org.json; missing keys become empty strings through
	 * optString. On malformed JSON it returns null and, for tracking only, pulls out the id by
	 * finding the text "tplId":" and cutting at the next quote, so {"x":1,"tplId":"abc"... yields
	 * abc. If the marker is not found after the first character, the id stays empty.
	 */
	private Template getTemplateItem(String templateJson) {
		Template template = null;

		if (templateJson != null) {
			try {
				JSONObject jsonObj = new JSONObject(templateJson);
				template = new Template();
				template.data = jsonObj.optString("data");
				template.tag = jsonObj.optString("tag");
				template.time = jsonObj.optString("time");
				template.html = jsonObj.optString("html");
				template.tplId = jsonObj.optString("tplId");
				template.format = jsonObj.optString("format");
				template.dataObserver = jsonObj.optString("dataObserver");
				template.tplVersion = jsonObj.optString("tplVersion");
				template.publishVersion = jsonObj.optString("publishVersion");
			} catch (JSONException e) {
				template = null;
				LogCatLog.e("getTemplateItem", e);
				Tracker.recordFootprint("DynamicTemplateService.getTemplateItem", "exception on parse json template", e.getMessage(), null);
				try {
					String tplId = "";
					String regex1 = "\"tplId\":\"";
					int index1 = templateJson.indexOf(regex1);
					if (index1 > 0) {
						String regex2 = "\"";
						String tmp = templateJson.substring(regex1.length() + index1);
						int index2 = tmp.indexOf(regex2);
						tplId = tmp.substring(0, index2);
					}
					Tracker.exceptionPoint("fb_download_tpl_failed", tplId, "exception occur on parse json template", null, null);
				} catch (Throwable t) {
					LogCatLog.e("getTemplateItem", t);
				}
			}
		}
		LogCatLog.d(Tag, "parse template " + ((template != null) ? "success" : "fail"));

		return template;
	}

	/**
	 * Never throws: any failure is printed and gives null. A null context restricts the lookup to
	 * storage.
	 */
	public Template getLocalTemplate(String tplId, Context context) {
		Template template = null;
		try {
			Resources res = (context == null) ? null : context.getResources();
			template = getLocalTemplateWithRes(tplId, res);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return template;
	}

	/**
	 * 优先读取本地动态化存储,存不存在读assets目录下的
	 * 
	 * @param tplId
	 * @param res
	 * @return
	 */
	public Template getLocalTemplateWithRes(String tplId, Resources res) {
		// Storage wins over assets; an asset hit is also saved to storage by
		// getTemplateFromBundle. A miss in both is tracked as fb_read_localhtml_failed.
		Template template = getTemplateFromStorage(tplId);
		if (template == null && res != null)
			template = getTemplateFromBundle(tplId, res);
		if (template == null)
			Tracker.exceptionPoint("fb_read_localhtml_failed", tplId);
		return template;
	}

	public boolean saveTemplate(Template template) {
		return storage.saveTemplate(template);
	}

	/**
	 * 返回每个模板的状态,true表示模板存储成功,false表示存储失败
	 * 
	 * @param tpls
	 * @return
	 */
	public Map<String, Boolean> saveTemplates(List<Template> tpls) {
		return storage.saveTemplate(tpls);
	}

	public boolean deleteTemplate(String tplId) {
		return storage.deleteTemplate(tplId);
	}

	/**
	 * Falls back to "5.0.4" while the field is unset or empty; this value goes into every
	 * TemplateReq and is the upper bound for server versions in whetherNeedUpdate.
	 */
	public static String getTemplateVersion() {
		if (TextUtils.isEmpty(templateVersion)) {
			templateVersion = "5.0.4";
		}

		return templateVersion;
	}

	public String getUid() {
		String uid = null;
		return uid;
	}

	public List<Template> getTemplateListFromStorage() {
		return null;
	}

	public String createBirdParamsFromTemplate(Template tpl) {
		String uid = getUid();
		return createBirdParams(tpl.tplId, tpl.tplVersion, tpl.publishVersion, tpl.time, uid);
	}

	public String createBirdParamsFromTemplate(JsonWrapper tpl, String tplId) {
		String uid = getUid();
		return createBirdParams(tplId, tpl.tplVersion, tpl.publishVersion, tpl.time, uid);
	}

	/**
	 * Builds the JSON text by hand, so a null value becomes the word null inside quotes. Example:
	 * tplId "A", tplVersion "5.0.1", publishVersion "2", time "t" gives
	 * {"tplId":"A","tplVersion":"5.0.1","publishVersion":"2","time":"t","platform":"android"}; uid
	 * is appended last only when it is non-empty.
	 */
	private String createBirdParams(String tplId, String tplVersion, String publishVersion, String time, String uid) {
		StringBuilder birdParams = new StringBuilder();
		birdParams.append("{");
		birdParams.append("\"tplId\":\"").append(tplId).append("\",");
		birdParams.append("\"tplVersion\":\"").append(tplVersion).append("\",");
		birdParams.append("\"publishVersion\":\"").append(publishVersion).append("\",");
		birdParams.append("\"time\":\"").append(time).append("\",");
		birdParams.append("\"platform\":\"android\"");
		if (!TextUtils.isEmpty(uid)) {
			birdParams.append(",");
			birdParams.append("\"uid\":\"").append(uid).append("\"");
		}
		birdParams.append("}");
		return birdParams.toString();
	}

	/**
	 * Equal strings, or both null, give 0; only ver2 empty gives 1; only ver1 empty gives -1.
	 * Otherwise their dot-separated parts are compared pairwise, numerically when both parts are
	 * digits, and the first differing pair decides; if none decides, the whole strings are
	 * compared lexicographically. Example: "5.0.4" against "5.0.0" first differs at 4 against 0,
	 * giving a positive result. Only the sign matters.
	 */
	public static int compareVersion(String ver1, String ver2) {
		int flag = 0;
		if (TextUtils.equals(ver1, ver2)) {
			return flag;
		} else if (!TextUtils.isEmpty(ver1) && TextUtils.isEmpty(ver2)) {
			flag = 1;
		} else if (TextUtils.isEmpty(ver1) && !TextUtils.isEmpty(ver2)) {
			flag = -1;
		} else {
			String[] ver1spilt = ver1.split("\\.");
			String[] ver2spilt = ver2.split("\\.");
			for (int i = 0; i < Math.min(ver1spilt.length, ver2spilt.length); i++) {
				if (!TextUtils.equals(ver1spilt[i], ver2spilt[i])) {
					flag = comparePart(ver1spilt[i], ver2spilt[i]);
					break;
				}
			}
			if (flag == 0) {
				flag = ver1.compareTo(ver2);
			}
		}
		return flag;
	}

	private static int comparePart(String a, String b) {
		if (a.matches("\\d+") && b.matches("\\d+")) {
			String x = a.replaceFirst("^0+(?=\\d)", "");
			String y = b.replaceFirst("^0+(?=\\d)", "");
			if (x.length() != y.length()) {
				return x.length() - y.length();
			}
			return x.compareTo(y);
		}
		return a.compareTo(b);
	}

	/**
	 * A null first argument gives false. Otherwise its tplVersion must be above "5.0.0" and not
	 * above getTemplateVersion(), or the result is false. Inside that range, a null second
	 * argument means update, and in all other cases compareTemplateForUpdate decides. Example,
	 * with client version "5.0.4": "5.0.2" passes both checks, while "5.0.0" fails the lower
	 * bound.
	 */
	public static boolean whetherNeedUpdate(Template tplRemote, Template tplLocal) {
		boolean res = false;

		if (null == tplRemote) {
			LogCatLog.e(Tag, "whetherNeedUpdate::tpl from server is null");
			return res;
		}

		String strRemoteTplVersion = tplRemote.tplVersion;
		boolean bIsRemoteVersionValid;
		boolean bIsRemoteVersionAcceptable;

		// 检查服务器上模板的版本, 需要符合 5.0.0 < version <= [当前客户端的模板版本号]
		bIsRemoteVersionValid = (TemplateManager.compareVersion(strRemoteTplVersion, TemplateManager.getTemplateVersion()) <= 0);

		bIsRemoteVersionAcceptable = (TemplateManager.compareVersion(strRemoteTplVersion, "5.0.0") > 0);

		if (bIsRemoteVersionValid && bIsRemoteVersionAcceptable) {
			// 进行更新逻辑
			if (null == tplLocal) {
				LogCatLog.d(Tag, "whetherNeedUpdate::tpl in local is null, update");
				res = true;
			} else {
				res = compareTemplateForUpdate(tplRemote, tplLocal);
				LogCatLog.d(Tag, "whetherNeedUpdate::has tpl in local, compareTemplateForUpdate return:" + res);
			}
		} else {
			LogCatLog.d(Tag, "whetherNeedUpdate::tpl version is invalid, won't update");
		}

		return res;
	}

	/*
	 * 模板版本更高,或版本相同且服务端发布版本与本地不一样或发布版本一样time升级,更新
	 */
	static boolean compareTemplateForUpdate(Template tplRemote, Template tplLocal) {
		// An empty remote publishVersion makes publishEq false, so at an equal tplVersion such a
		// template always counts as an update. A null remote time also forces an update; otherwise
		// times are compared as strings, so with equal tplVersion and publishVersion a remote time
		// "20" against a local "10" updates.
		boolean publishEq = (!TextUtils.isEmpty(tplRemote.publishVersion) && TextUtils.equals(tplRemote.publishVersion, tplLocal.publishVersion)) ? true : false;
		int flag = compareVersion(tplRemote.tplVersion, tplLocal.tplVersion);
		boolean result = false;
		if (flag > 0 || //
				(flag == 0 && (!publishEq || tplRemote.time == null || tplRemote.time.compareTo(tplLocal.time) > 0)) //
		) {
			result = true;
		}

		String extra = String.format("服务端发布版本与本地不一样或发布版本一样time升级,更新:%s", result ? "YES" : "NO");
		LogCatLog.d(Tag, "whetherNeedUpdate::" + extra + tplLocal.tplId);

		return result;
	}
}
