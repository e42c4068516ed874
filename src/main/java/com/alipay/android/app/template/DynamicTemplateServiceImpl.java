package com.alipay.android.app.template;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.event.TElementEventHandler;
import com.alipay.android.app.template.rpc.Template;
import com.alipay.android.app.template.service.DynamicTemplateService;
import com.alipay.android.app.template.service.HandleBirdResponseCallback;
import com.alipay.android.app.template.service.OnLoadCallback;
import com.alipay.android.app.template.util.BackgroundExecutor;
import com.alipay.android.app.template.util.UiUtil;
import com.flybird.FBDocument;
import com.flybird.FBTools;
import com.flybird.FBView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 
 * <pre>
 * 实现{@link DynamicTemplateService}接口
 * </pre>
 */
@SuppressLint("SdCardPath")
public class DynamicTemplateServiceImpl extends DynamicTemplateService {
	/**
	 * Guards the LogCatLog calls; Tracker footprints are recorded whatever its value.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "DynamicTemplateService";
	/**
	 * Reported as "version" by getBirdNestEnv and written as tplVersion into the request params
	 * that birdParams builds by hand.
	 */
	public static final String PROTOCOL_VERSION = "5.0.4";

	/**
	 * Argument bundle for the long generateView overload; generateView(GenerateViewParams) always
	 * passes 0 as the simple title height.
	 */
	public static class GenerateViewParams {
		public String tplId;
		public String varJsonStr;
		public TElementEventHandler dtmEventListener;
		public String businessId;
		public Activity context;
		public View paramView;
		public boolean needReuse;
		public boolean inBg;
		public FBPluginFactory factory;
		public OnLoadCallback callback;
	}

	/**
	 * Keys read from the options map that handleBirdResponseInternal receives.
	 */
	public static class Options {
		/**
		 * 忽略模板版本的选项
		 */
		public static final String OPTION_IGNORE_VERSION = "ignore_version";
	}

	/**
	 * Memory-cache entry that holds a template body in either json or html, chosen by format, plus
	 * version metadata; size is an estimated byte count that the LRU sizeOf turns into kilobytes.
	 */
	public static class JsonWrapper {
		public static final String HTML = "HTML";
		public static final String JSON = "JSON";

		String json;
		String html;
		int size;
		String format;
		String publishVersion;
		String time;
		String tplVersion;

		/**
		 * Null or empty input is rejected. The size estimate is length times AVG_BYTES_PER_CHAR,
		 * so 1000 characters count as 3000 bytes, which sizeOf reports as 2 KB.
		 */
		private JsonWrapper(String json) {
			if (TextUtils.isEmpty(json)) {
				throw new IllegalArgumentException("json is empty!");
			}
			this.json = json;
			this.size = json.length() * AVG_BYTES_PER_CHAR;
			this.format = JSON;
		}

		public static JsonWrapper valueOf(String json) {
			return new JsonWrapper(json);
		}

		/**
		 * The body goes to html only when format equals HTML exactly; any other format, null
		 * included, stores it as json. template.data must be non-null because its length is read
		 * for the size.
		 */
		private JsonWrapper(Template template) {
			if (template == null) {
				throw new IllegalArgumentException("template is null");
			}

			if (TextUtils.equals(template.format, HTML)) {
				this.html = template.data;
			} else {
				this.json = template.data;
			}

			this.size = template.data.length() * AVG_BYTES_PER_CHAR;
			this.format = template.format;
			this.publishVersion = template.publishVersion;
			this.time = template.time;
			this.tplVersion = template.tplVersion;
		}

		public static JsonWrapper valueOf(Template tpl) {
			return new JsonWrapper(tpl);
		}

		/**
		 * Joins the non-empty publishVersion, tplVersion, time and format with no separator; for
		 * example "3", "2", "t9" and "JSON" give "32t9JSON".
		 */
		@Override
		public String toString() {
			String str = "";
			if (!TextUtils.isEmpty(this.publishVersion)) {
				str += this.publishVersion;
			}
			if (!TextUtils.isEmpty(this.tplVersion)) {
				str += this.tplVersion;
			}
			if (!TextUtils.isEmpty(this.time)) {
				str += this.time;
			}
			if (!TextUtils.isEmpty(this.format)) {
				str += this.format;
			}
			return str;
		}
	}

	/**
	 * Shared singleton that does storage lookups, saving, parameter building and downloads for
	 * every method here.
	 */
	private final TemplateManager mTemplateManager = TemplateManager.getInstance();
	/**
	 * Template id to the set of context hash codes that rendered it. generateView creates it on
	 * first use, and clearCacheElement uses it to decide when a template may leave the memory
	 * cache.
	 */
	private ConcurrentMap<String, Set<Integer>> mTid2HashCode = null;

	// map:key-上下文hashcode，value- ITemplateDisposable
	private ConcurrentMap<Integer, Set<ITemplateDisposable>> mHash2Element = null;

	// map保存每个模板id和对应的新溪内核的document
	private ConcurrentMap<String, FBDocument> mTid2Document = new ConcurrentHashMap<String, FBDocument>();

	/**
	 * View tag keys resolved from resources by initTagId; a negative value means not yet resolved.
	 */
	private int mTagId = -1;
	private int mNavTagId = -1;

	/**
	 * Created on the first handleBirdResponseAsync call and used to post its callback to the main
	 * looper.
	 */
	private Handler mainHandler;

	/**
	 * Single-id form that wraps the pair in a map and delegates.
	 */
	@Override
	public TResult preLoadTemplate(String tplId, String tplVersion, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(tplId, tplVersion);
		return preLoadTemplate(map, context);
	}

	/**
	 * Only the map's keys are used; the requested versions are ignored. An empty id returns
	 * ERR_INVALID_ARGUMENTS at once, and ids handled before it in the loop stay cached.
	 */
	@Override
	public TResult preLoadTemplate(Map<String, String> tplIdVersionPair, Context context) {
		initTagId(context);
		Map<String, String> downloadList = new HashMap<String, String>();
		for (String tid : tplIdVersionPair.keySet()) {
			if (TextUtils.isEmpty(tid)) {
				return TResult.ERR_INVALID_ARGUMENTS;
			}
			JsonWrapper jsonWrapper;
			// Ids already in the memory cache are skipped entirely and never downloaded.
			if (DynamicTemplateServiceImpl.M_TPLMEM_CACHE.get(tid) == null) {
				try {
					Template tpl = mTemplateManager.getLocalTemplate(tid, context);
					if (tpl != null && !TextUtils.isEmpty(tpl.data)) {
						jsonWrapper = JsonWrapper.valueOf(tpl);
						DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, jsonWrapper);
					} else if (tpl != null) {
						// A stored template with empty data is queued using params built from its
						// own metadata; when nothing is stored, the id is queued with
						// birdParams(tid).
						downloadList.put(tid, mTemplateManager.createBirdParamsFromTemplate(tpl));
					} else {
						downloadList.put(tid, birdParams(tid));
					}
				} catch (Exception e) {
					// When the storage lookup throws, the id is still queued for download, with
					// empty params.
					downloadList.put(tid, "");
					if (DEBUG) {
						LogCatLog.e(TAG, "exception: ", e);
					}

					Tracker.recordFootprint("DynamicTemplateService.preLoadTemplate", "exception while getLocalTemplate", tid, null);
				}
			}
		}
		TResult result = TResult.OK;
		if (!downloadList.isEmpty()) {
			Map<String, TemplateStatus> downloadStatus = mTemplateManager.downloadTemplate(downloadList, context.getResources());
			// Success needs one status per queued id and no FAIL among them. If 3 ids are queued
			// and only 2 statuses come back, the result is ERR_NETWORK_NOT_AVAILABLE, which is
			// also reported for any FAIL.
			boolean flag = downloadStatus != null && downloadStatus.size() == downloadList.size() ? true : false;
			if (flag) {
				for (Map.Entry<String, TemplateStatus> ite : downloadStatus.entrySet()) {
					flag = ite.getValue() != TemplateStatus.FAIL ? true : false;
					if (!flag) {
						break;
					}
				}
			}
			result = flag ? TResult.OK : TResult.ERR_NETWORK_NOT_AVAILABLE;
			Tracker.recordFootprint("DynamicTemplateService.preLoadTemplate", "download result", String.valueOf(result), null);
		}
		return result;
	}

	@Override
	public View generateView(String tid, JSONObject varJson, TElementEventHandler dtmEventListener, String businessId, Activity context,
			View paramView, boolean needReuse) {
		// A null varJson is rendered as the empty object "{}".
		String varJsonStr = varJson != null ? varJson.toJSONString() : "{}";
		return generateView(tid, varJsonStr, dtmEventListener, businessId, context, paramView, needReuse, false, 0, null, null);
	}

	@Override
	public View generateView(String tid, JSONObject varJson, TElementEventHandler dtmEventListener, String businessId, Activity context,
			View paramView, boolean needReuse, boolean inBg, FBPluginFactory factory) {
		String varJsonStr = varJson != null ? varJson.toJSONString() : "{}";
		return generateView(tid, varJsonStr, dtmEventListener, businessId, context, paramView, needReuse, inBg, 0, factory, null);
	}

	/**
	 * Copies the bundled fields into the long overload.
	 */
	public View generateView(GenerateViewParams params) {
		return generateView(params.tplId, params.varJsonStr, params.dtmEventListener, //
				params.businessId, params.context, params.paramView,//
				params.needReuse, params.inBg, //
				0, params.factory, params.callback);

	}

	/**
	 * Main rendering path. It throws IllegalArgumentException for an empty tid, for a version
	 * check that fails, or when the engine rejects the content. It returns null when no template
	 * is cached or stored, or when the engine raises NoSuchFieldError.
	 */
	public View generateView(String tid, String varJson, TElementEventHandler dtmEventListener, String businessId,
			Activity context, View paramView, boolean needReuse, boolean inBg, int simpleTitleHeight, FBPluginFactory factory
			, OnLoadCallback callback) {
		if (TextUtils.isEmpty(tid)) {
			Tracker.exceptionPoint("fb_doc_tplid_nil", "");
			throw new IllegalArgumentException("The first argument tid should not be empty or null!");
		}

		// Empty data is replaced by "{}" so the engine always gets a JSON object string.
		if (TextUtils.isEmpty(varJson)) {
			varJson = "{}";
		}

		initIfNecessary();
		initTagId(context);
		
		// step1: 先从内存缓存中查找模板
		JsonWrapper jsonWrapper;
		// A cache miss reads local storage only; no download is started here.
		if ((jsonWrapper = DynamicTemplateServiceImpl.M_TPLMEM_CACHE.get(tid)) == null) {

			// step2: 从本地获取对应的模板，并且本地模板保存到内存缓存中
			Template tpl = mTemplateManager.getLocalTemplate(tid, context);
			if (tpl == null || TextUtils.isEmpty(tpl.data)) {
				Tracker.recordFootprint("DynamicTemplateService.generateView", "template is not exist", tid, null);
				Tracker.exceptionPoint("fb_doc_load_remote", tid);
				
				return null;
			}
			jsonWrapper = JsonWrapper.valueOf(tpl);
			DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, jsonWrapper);
		}

		// step3: 保存模板id-与上下文hashcode的关联
		if (mTid2HashCode == null) {
			mTid2HashCode = new ConcurrentHashMap<String, Set<Integer>>();
		}

		// Records the context hash so that clearCacheElement knows this context still uses tid.
		Set<Integer> list = null;
		if (mTid2HashCode.containsKey(tid)) {
			list = mTid2HashCode.get(tid);
		} else {
			list = new HashSet<Integer>();
			mTid2HashCode.put(tid, list);
		}

		list.add(context.hashCode());

		// step4: 检查模板版本并取出模板内容
		String tplContent;
		FBDocument document = null;
		
		// Reads the cache entry made sure of above. With tplVersion "5.0.4" the digits give 504
		// and rendering goes on; "5.0.0" gives 500 and throws.
		if(!isTplVersionUpper(tid)){
			throw new IllegalArgumentException("can't interpret template version lower than 5.0.0");
		}
		
		if (TextUtils.equals(jsonWrapper.format, JsonWrapper.HTML)) {
			tplContent = jsonWrapper.html;
		} else {
			tplContent = jsonWrapper.json;
		}

		View newView = null;
		// A new document is wrapped in a FrameLayout, and its body view is stored under mTagId so
		// that reuse, reload, back handling and destroyView can find it later.
		if (!needReuse || paramView == null) {// 如果要求不使用回收的view或者传回的view为null,则新生成一个view
			Map<String, Object> ext = new HashMap<String, Object>();
			ext.put("tplId", tid);
			try {
				document = new FBDocument(context, tplContent, varJson//
						, null, inBg, simpleTitleHeight, factory, callback, ext);
			} catch (IllegalArgumentException e) {
				Tracker.recordFootprint("DynamicTemplateServiceImpl-generateView", "for tplId: " + tid + " failed, reason: " + e.getMessage(), null, null);
				throw e;
			} catch (NoSuchFieldError e) {
				Tracker.recordFootprint("DynamicTemplateServiceImpl-generateView", "for tplId: " + tid + " failed(NoSuchField), reason: " + e.getMessage(), null, null);
				return null;
			}
			
			final FrameLayout fLayout = new FrameLayout(context);
			fLayout.addView(document.getView());
			newView = fLayout;
			// 存储body视图
			newView.setTag(mTagId, document.getBodyView());
		} else {// 否则，要求使页面内容的复用
			// Reuse expects paramView to be a view this method returned earlier, with an FBView
			// under mTagId. Only the data is reloaded; the template content read above is not
			// used.
			newView = paramView;

			// 仅仅是重新加载数据
			FBView bView = (FBView) newView.getTag(mTagId);
			document = bView.getFBDocument();
			document.reloadData(varJson);
		}

		// 保存hashcode到element的关联
		putHash2Element(context, document.getBodyView());

		// The template listener is set only when a handler is given, so a null handler leaves the
		// document's existing listener in place.
		if (dtmEventListener != null) {
			DtmElementClickListener dtmOnClickListener = new DtmElementClickListener(dtmEventListener, businessId);
			document.setOnTemplateListener(dtmOnClickListener);
		}

		if (newView == null) {
			Tracker.recordFootprint("DynamicTemplateServiceImpl-generateView", "the generated view is null", null, null);
		}

		return newView;
	}

	/**
	 * Reuse form: needReuse is true, so a non-null convertView has its data reloaded instead of
	 * being rebuilt.
	 */
	@Override
	public View generateView(String tid, JSONObject jsonObject, TElementEventHandler dtmEventListener, String bizId, Activity context,
			View convertView) {
		String varJson = jsonObject != null ? jsonObject.toJSONString() : "{}";
		View view = generateView(tid, varJson, dtmEventListener, bizId, context, convertView, true, false, 0, null, null);
		return view;
	}

	/**
	 * Looks the tag id up from resources on every call instead of using mTagId. It does nothing
	 * for null or empty data, for a null view, or when the tag is not an FBView.
	 */
	@Override
	public void resetViewData(JSONObject varJson, Activity context, View alipayContentView) {
		if (varJson == null || varJson.isEmpty() || alipayContentView == null) {
			return;
		}
		int tagViewHolder = ResUtils.getResourceId(context, "alipay_msp_tag_view_holder", "string", "com.alipay.android.app.template");
		Object o = alipayContentView.getTag(tagViewHolder);
		if (o instanceof FBView) {
			FBView bView = (FBView) o;
			FBDocument document = bView.getFBDocument();
			document.reloadData(varJson.toJSONString());
		}
	}

	/**
	 * Returns only the "version" key, holding PROTOCOL_VERSION.
	 */
	@Override
	public Map<String, String> getBirdNestEnv() {
		initIfNecessary();
		Map<String, String> mapEnv = new HashMap<String, String>();
		mapEnv.put("version", PROTOCOL_VERSION);
		return mapEnv;
	}

	/**
	 * Clears only the memory cache; stored templates and the id/context maps stay as they are.
	 */
	@Override
	public void clearCache() {
		DynamicTemplateServiceImpl.M_TPLMEM_CACHE.evictAll();
	}

	/**
	 * Unlinks one context. Template ids whose context set becomes empty are collected first, then
	 * removed from mTid2HashCode and the memory cache. For example, if tid A was used by contexts
	 * 11 and 22, clearing 11 leaves {22} and A stays cached; clearing 22 afterwards evicts A.
	 */
	private void clearCacheElement(int contextHashCode) {
		// 删除模板缓存
		if (mTid2HashCode != null) {
			List<String> tidList = new ArrayList<String>();
			for (String tplId : mTid2HashCode.keySet()) {
				Set<Integer> list = mTid2HashCode.get(tplId);
				if (list != null && list.contains(contextHashCode)) {
					list.remove(contextHashCode);
					if (list.size() == 0) {
						tidList.add(tplId);
					}
				}
			}
			if (!tidList.isEmpty()) {
				for (int i = 0; i < tidList.size(); i++) {
					String tplId = tidList.get(i);
					mTid2HashCode.remove(tplId);
					DynamicTemplateServiceImpl.M_TPLMEM_CACHE.remove(tplId);
				}
				tidList.clear();
			}
		}

		// 删除页面初始化element
		if (mHash2Element != null) {
			// Removing the set from the map first means a later call for the same hash finds
			// nothing to destroy.
			Set<ITemplateDisposable> set = mHash2Element.remove(contextHashCode);
			if (set != null) {
				// Destroys elements from an array snapshot and not by iterating the set directly.
				ITemplateDisposable[] itArrs = set.toArray(new ITemplateDisposable[set.size()]);
				for (int i = 0; i < itArrs.length; i++) {
					ITemplateDisposable itd = itArrs[i];
					itd.destroy();
				}
				set.clear();
			}
		}
	}

	/**
	 * Empty hook called by generateView and getBirdNestEnv.
	 */
	private void initIfNecessary() {

	}

	/**
	 * LRU capacity in kilobytes, one fortieth of the maximum heap. A 256 MB heap is 262144 KB,
	 * which gives a cache of 6553 KB.
	 */
	static final int cacheSize;
	private static final int maxMemory;
	/**
	 * Rough bytes per character used for JsonWrapper.size.
	 */
	static final int AVG_BYTES_PER_CHAR = 3;

	private static final boolean USE_MARKUP = false;
	static final boolean debuggable = false;

	static {
		// This static block comes before M_TPLMEM_CACHE's initializer in the source, so it runs
		// first and the cache is built with the computed cacheSize.
		maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		cacheSize = maxMemory / 40;
	}

	/** 模板的内存级缓存<key,value>,key:模板id; value:模板的JSON */
	public static final LruCache<String, JsonWrapper> M_TPLMEM_CACHE = new LruCache<String, JsonWrapper>(cacheSize) {
		// Weight is in whole kilobytes, rounded down. A 341-character body (1023 bytes) weighs 0
		// and uses no capacity, while 342 characters (1026 bytes) weigh 1.
		@Override
		protected int sizeOf(String key, JsonWrapper value) {
			return value.size / 1024;
		}
	};

	/**
	 * 从sd卡加载fstl并且解析成json
	 */
	private String loadHtmlFromSdcardAndParseToJson(Context context, String path) {
		// Reads the file at path through FBTools.readAssertFile and converts its HTML to a JSON
		// string; the result is null when nothing is read.
		String html = this.loadHtmlFromSdcard(context, path);
		return this.parseHtmlToJson(html);
	}

	/**
	 * Null or empty HTML returns null without calling the parser.
	 */
	private String parseHtmlToJson(String html) {
		String json = null;
		if (!TextUtils.isEmpty(html)) {
			org.json.JSONObject jsonObject = HtmlGumboParser.getInstance().parseHtmlToJson(html, null);
			json = jsonObject.toString();
		}

		return json;
	}

	private String loadHtmlFromSdcard(Context context, String path) {
		String html = FBTools.readAssertFile(path, context);
		return html;
	}

	/**
	 * Creates the map lazily. Putting an existing set back is harmless, and the set ignores a body
	 * element that was already added.
	 */
	private void putHash2Element(Context context, ITemplateDisposable bodyElement) {
		// 保存hashcode到element的关联
		int contextHashCode = context.hashCode();
		if (mHash2Element == null) {
			mHash2Element = new ConcurrentHashMap<Integer, Set<ITemplateDisposable>>();
		}

		Set<ITemplateDisposable> list = null;
		if (mHash2Element.containsKey(contextHashCode)) {
			list = mHash2Element.get(contextHashCode);
		} else {
			list = new HashSet<ITemplateDisposable>();
		}
		mHash2Element.put(contextHashCode, list);
		list.add(bodyElement);
	}

	/**
	 * Reloads the FBView tagged under mTagId. Empty data or a missing tag returns
	 * ERR_CALL_JS_METHOD_FAILED, and any other tagged element type throws.
	 */
	@Override
	public TResult callOnreload(String varJson, View paramView) {
		ITemplateDisposable tagObj = (ITemplateDisposable) paramView.getTag(mTagId);
		if (null != tagObj) {
			if (tagObj instanceof FBView) {// 极简版: 新溪内核视图对象
				if (TextUtils.isEmpty(varJson)) {
					return TResult.ERR_CALL_JS_METHOD_FAILED;
				}

				FBDocument fbDoc = ((FBView) tagObj).getFBDocument();
				fbDoc.reloadData(varJson);
				return TResult.OK;
			} else {
				throw new IllegalArgumentException("reload against View: " + tagObj.toString() + " is not supported any more!");
			}
		}

		return TResult.ERR_CALL_JS_METHOD_FAILED;
	}

	/**
	 * Null or empty input returns ERR_INVALID_ARGUMENTS; otherwise the manager saves the list and
	 * OK is returned.
	 */
	@Override
	public TResult saveTemplates(List<Template> templates) {
		TResult result;
		if (templates == null || templates.isEmpty()) {
			result = TResult.ERR_INVALID_ARGUMENTS;
		} else {
			mTemplateManager.saveTemplates(templates);
			result = TResult.OK;
		}
		return result;
	}

	/**
	 * Returns as soon as the work is scheduled, so OK does not reflect the download outcome. A
	 * null context, or one with no resources, gives ERR_INVALID_ARGUMENTS.
	 */
	@Override
	public TResult triggerTemplateUpdate(Context context, final TplFilter tplFilter) {
		Resources resources = null;
		if (context != null) {
			resources = context.getResources();
		}
		TResult result;
		if (resources == null) {
			result = TResult.ERR_INVALID_ARGUMENTS;
		} else {
			Map<String, String> tmpDownloadList;
			if (tplFilter == null) {
				// Without a filter, the shared TemplateManager.downloadList itself is handed to
				// the background task, not a copy.
				tmpDownloadList = TemplateManager.downloadList;
			} else {
				tmpDownloadList = new HashMap<String, String>();
				for (Map.Entry<String, String> entry : TemplateManager.downloadList.entrySet()) {
					if (tplFilter.accept(entry.getKey(), entry.getValue())) {
						tmpDownloadList.put(entry.getKey(), entry.getValue());
					}
				}
			}
			final Map<String, String> finalDownloadList = tmpDownloadList;
			final Resources res = resources;
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, TemplateStatus> downloadStatus = mTemplateManager.downloadTemplate(finalDownloadList, res);
					// check response data

					if (DEBUG) {
						LogCatLog.d(TAG, "handleBirdResponse >>> downloadStatus=" + String.valueOf(finalDownloadList));
					}

					for (Map.Entry<String, TemplateStatus> ite : downloadStatus.entrySet()) {
						String tplId = ite.getKey();

						// Any status other than FAIL counts as success. The fresh stored copy
						// replaces the cache entry, and the id leaves the shared pending list so
						// that later triggers do not fetch it again.
						if (downloadStatus.containsKey(tplId) && TemplateStatus.FAIL != downloadStatus.get(tplId)) {
							if (downloadStatus.containsKey(tplId)) {
								// 从存储读取最新的模板
								Template localTpl = mTemplateManager.getTemplateFromStorage(tplId);
								if (localTpl != null) {
									DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tplId, JsonWrapper.valueOf(localTpl));
								}
								TemplateManager.downloadList.remove(tplId);
							}
						} else {
							if (DEBUG) {
								LogCatLog.d(TAG, "handleBirdResponse >>> status=" + String.valueOf(downloadStatus.get(tplId)));
							}
						}
					}
				}
			});
			result = TResult.OK;
		}
		return result;
	}

	@Override
	public Template getTemplateById(String tid) {
		return this.mTemplateManager.getTemplateFromStorage(tid);
	}

	/**
	 * "Cached" here means the manager's local lookup, not the memory cache.
	 */
	@Override
	public Template getCachedTemplate(String tid, Context context) {
		return this.mTemplateManager.getLocalTemplate(tid, context);
	}

	public Template getTemplateFromBundle(String tid, Resources res) {
		return this.mTemplateManager.getLocalTemplateWithRes(tid, res);
	}

	/**
	 * Builds params with no context.
	 */
	@Override
	public String birdParams(String id) {
		return birdParams(id, null);
	}

	/**
	 * Checks three sources in order: the memory-cache entry, then the local template, then JSON
	 * built by hand. For id "X" with nothing cached or stored and uid "u", the result is
	 * {"tplId":"X","tplVersion":"5.0.4","platform":"android","uid":"u"}; an empty id leaves out
	 * tplId.
	 */
	@Override
	public String birdParams(String id, Context context) {
		String result;
		String tplVs = getBirdNestEnv().get("version");
		if (!TextUtils.isEmpty(id)) {
			JsonWrapper wrapper = DynamicTemplateServiceImpl.M_TPLMEM_CACHE.get(id);
			if (wrapper != null) {
				result = mTemplateManager.createBirdParamsFromTemplate(wrapper, id);
			} else {
				Template tplLocal = getCachedTemplate(id, context);
				if (tplLocal != null) {
					result = mTemplateManager.createBirdParamsFromTemplate(tplLocal);
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append("{");
					builder.append("\"tplId\":\"").append(id).append("\",");
					builder.append("\"tplVersion\":\"").append(tplVs).append("\",");
					builder.append("\"platform\":\"android\"");
					String uid = mTemplateManager.getUid();
					if (!TextUtils.isEmpty(uid)) {
						builder.append(",");
						builder.append("\"uid\":\"").append(uid).append("\"");
					}
					builder.append("}");
					result = builder.toString();
				}
			}
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"tplVersion\":\"").append(tplVs).append("\",");
			builder.append("\"platform\":\"android\"");
			String uid = mTemplateManager.getUid();
			if (!TextUtils.isEmpty(uid)) {
				builder.append(",");
				builder.append("\"uid\":\"").append(uid).append("\"");
			}
			builder.append("}");
			result = builder.toString();
		}
		return result;
	}

	/**
	 * Needs an Activity, which initializes UiUtil before handling. Any other context returns null.
	 * No options are passed, so downloads run at once and versions are respected.
	 */
	@Override
	public Map<String, TemplateStatus> handleBirdResponse(Map<String, String> tplId2BirdResponse, Context context) {
		Map<String, TemplateStatus> result = null;
		if (context != null && (context instanceof Activity)) {
			UiUtil.init((Activity) context);
			result = handleBirdResponseInternal(tplId2BirdResponse, context, null);
		} else {
			if (DEBUG) {
				LogCatLog.e(TAG, "context is invalid!");
			}
			Tracker.recordFootprint("DynamicTemplateService.handleBirdResponse", "input map is null or empty", null, null);
		}
		return result;
	}

	/**
	 * Unlike the two-argument form, this one does no Activity check and no UiUtil setup.
	 */
	@Override
	public Map<String, TemplateStatus> handleBirdResponse(Map<String, String> tplId2BirdResponse, Context context, Map<String, Object> options) {
		return handleBirdResponseInternal(tplId2BirdResponse, context, options);
	}

	/**
	 * Returns null for null or empty input, otherwise a status for each handled id. Only Boolean
	 * values are honoured for deferDownload and ignore_version. Ids that need content are gathered
	 * in jitDownloadList and downloaded together after the loop.
	 */
	private Map<String, TemplateStatus> handleBirdResponseInternal(Map<String, String> tplId2BirdResponse, Context context, Map<String, Object> options) {
		Map<String, TemplateStatus> result = null;
		if (tplId2BirdResponse != null && !tplId2BirdResponse.isEmpty()) {
			boolean deferDownload = false;
			boolean ignoreTplVersion = false;
			if (options != null) {
				Object obj = options.get("deferDownload");
				if (obj != null && obj instanceof Boolean) {
					deferDownload = ((Boolean) obj).booleanValue();
				}
				obj = options.get(Options.OPTION_IGNORE_VERSION);
				if(obj != null && obj instanceof Boolean){
					ignoreTplVersion = ((Boolean) obj).booleanValue();
				}
			}
			initTagId(context);
			result = new HashMap<String, TemplateStatus>();
			Map<String, String> jitDownloadList = new HashMap<String, String>();
			for (Map.Entry<String, String> ite : tplId2BirdResponse.entrySet()) {
				String tid = ite.getKey();
				if (DEBUG) {
					LogCatLog.d(TAG, "handleBirdResponse >>> handle tid=" + tid);
				}

				// Empty ids are skipped and get no status.
				if (TextUtils.isEmpty(tid)) {
					Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "the tplId is null for " + ite.getValue(), null, null);
					continue;
				}
				// An id that starts with the external storage root is treated as a file path. The
				// HTML file is read and parsed to JSON, and the id is cut down to the file name
				// without its extension, so "<root>/x/demo.html" becomes "demo".
				boolean fromSdcard = tid.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
				if (fromSdcard) {

					Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "use template in html file from sdcard", null, null);

					if (DEBUG) {
						LogCatLog.d(TAG, "handleBirdResponse >>> check sdcard File");
					}
					// html stays null, so the saved template's format is always JSON on this path.
					String html = null;
					String json = this.loadHtmlFromSdcardAndParseToJson(context, tid);
					int start = tid.lastIndexOf("/") + 1;
					int end = tid.lastIndexOf(".");
					tid = tid.substring(start, end);

					if (DEBUG) {
						LogCatLog.d(TAG, "handleBirdResponse >>> tplId = " + tid);
					}

					if (!TextUtils.isEmpty(json)) {
						JsonWrapper wrapper = JsonWrapper.valueOf(json);
						DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, wrapper);

						Template tmpTpl = new Template();
						tmpTpl.tplId = tid;
						tmpTpl.html = html;
						tmpTpl.data = json;
						tmpTpl.format = TextUtils.isEmpty(html) ? JsonWrapper.JSON : JsonWrapper.HTML;
						tmpTpl.tplVersion = TemplateManager.getTemplateVersion();
						boolean save = mTemplateManager.saveTemplate(tmpTpl);
						if (DEBUG) {
							LogCatLog.d(TAG, "handleBirdResponse >>> save template result=" + save);
						}

						result.put(tid, save ? TemplateStatus.ADD : TemplateStatus.FAIL);
					} else {
						if (DEBUG) {
							LogCatLog.d(TAG, "handleBirdResponse >>> json from sdcard file is empty");
						}

						result.put(tid, TemplateStatus.FAIL);
					}
				} else {
					boolean save;

					// An empty response is replaced by params built locally for the id.
					String birdParams = ite.getValue();
					if (TextUtils.isEmpty(birdParams)) {
						birdParams = birdParams(tid);
						Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "the birdResponse is null, create birdParam for birdResponse", null, null);
					}

					if (DEBUG) {
						LogCatLog.d(TAG, "handleBirdResponse >>> birdParams=" + birdParams);
					}

					try {
						//step1: 根据网关返回的json解析成模板对象
						Template tplFromServerSide = null;
						try {
							// When parsing fails, the id's locally built params are parsed instead
							// so that handling can go on.
							tplFromServerSide = JSONObject.parseObject(birdParams.trim(), Template.class);
						} catch (Exception e) {
							if (DEBUG) {
								LogCatLog.e(TAG, "exception: ", e);
							}
							Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "exception on parse birdResponse", e.getMessage(), null);

							// 此种情况原则上讲是不存在的，由于birdParams(tid)获取的是模板对应Template对象的json串
							tplFromServerSide = JSONObject.parseObject(birdParams(tid), Template.class);
						}

						// The local reference is the memory-cache entry's metadata (no body) when
						// present; otherwise it is the stored template, counted only when its data
						// is non-empty, and caching it here is a side effect.
						JsonWrapper wrapper = DynamicTemplateServiceImpl.M_TPLMEM_CACHE.get(tid);
						Template localTpl = null;
						if (wrapper == null) {

							//step2:根据最新的模板id获取对于的Template本地数据
							localTpl = mTemplateManager.getLocalTemplate(tplFromServerSide.tplId, context);
							if (localTpl != null && TextUtils.isEmpty(localTpl.data)) {
								localTpl = null;
							}
							if (localTpl != null) {
								DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, JsonWrapper.valueOf(localTpl));
							}
						} else {
							localTpl = new Template();
							localTpl.publishVersion = wrapper.publishVersion;
							localTpl.time = wrapper.time;
							localTpl.tplVersion = wrapper.tplVersion;
						}

						// No local copy. Server data is saved and reported as ADD or FAIL; without
						// data, the id is queued and marked ADD only when whetherNeedUpdate
						// agrees, otherwise FAIL.
						if (localTpl == null) {
							Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "local tpl is null", null, null);
							if (DEBUG) {
								LogCatLog.d(TAG, "handleBirdResponse >>> localTpl is null");
							}

							//step3-1:网关返回的模板有数据，直接保存
							if (!TextUtils.isEmpty(tplFromServerSide.data)) {
								tplFromServerSide.data = tplFromServerSide.data.trim();

								save = mTemplateManager.saveTemplate(tplFromServerSide);

								Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "save template from server contains data", String.valueOf(save), null);

								if (save) {
									DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, JsonWrapper.valueOf(tplFromServerSide));
								}

								if (DEBUG) {
									LogCatLog.d(TAG, "handleBirdResponse >>> save = " + save);
								}

								result.put(tid, save ? TemplateStatus.ADD : TemplateStatus.FAIL);
							}//end if
							else {//step3-2:网关返回的模板结构中没有模板内容
								Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "add template from server without data to download list", tid, null);

								//否则加入下载队列
								if (TemplateManager.whetherNeedUpdate(tplFromServerSide, localTpl)) {
									// A server template with no publishVersion is requested with
									// locally built params; otherwise params come from the server
									// template.
									if (TextUtils.isEmpty(tplFromServerSide.publishVersion)) {
										birdParams = birdParams(tid);
									} else {
										birdParams = mTemplateManager.createBirdParamsFromTemplate(tplFromServerSide);
									}
									jitDownloadList.put(tid, birdParams);
									result.put(tid, TemplateStatus.ADD);
								} else {
									result.put(tid, TemplateStatus.FAIL);
								}// end if
							}//end else
						}// end if
						else {//localTpl is not null
							if (DEBUG) {
								LogCatLog.d(TAG, "handleBirdResponse >>> localTpl is not null");
							}

							//step3-3:网关返回的模板有数据，直接保存
							if (!TextUtils.isEmpty(tplFromServerSide.data)) {
								tplFromServerSide.data = tplFromServerSide.data.trim();

								save = mTemplateManager.saveTemplate(tplFromServerSide);

								Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "save template from server contains data to update", String.valueOf(save), null);

								if (save) {
									DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tid, JsonWrapper.valueOf(tplFromServerSide));
								}

								if (DEBUG) {
									LogCatLog.d(TAG, "handleBirdResponse >>> save = " + save);
								}

								result.put(tid, save ? TemplateStatus.UPDATE : TemplateStatus.FAIL);
							} else {//step3-4:网关返回的模板结构中没有模板内容,加入到下载队列
								if (TemplateManager.whetherNeedUpdate(tplFromServerSide, localTpl)) {
									if (DEBUG) {
										LogCatLog.d(TAG, "handleBirdResponse >>> put in map");
									}

									Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "update template from server without data to download list", null, null);

									if (TextUtils.isEmpty(tplFromServerSide.publishVersion)) {
										birdParams = birdParams(tid);
									} else {
										birdParams = mTemplateManager.createBirdParamsFromTemplate(tplFromServerSide);
									}

									jitDownloadList.put(tid, birdParams);
									result.put(tid, TemplateStatus.UPDATE);
								}
								else{
									Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "template exist", null, null);
									
									/**
									 * 本地模板已经存在
									 */
									result.put(tid, TemplateStatus.EXIST);
								}
							}
						}
					} catch (Exception e) {
						// Any failure while handling one id marks only that id FAIL, and the loop
						// goes on to the next.
						if (DEBUG) {
							LogCatLog.e(TAG, "exception: ", e);
						}

						Tracker.recordFootprint("DynamicTemplateService.handleBirdResponseInternal", "exception on handleBirdResponse", e.getMessage(), null);

						result.put(tid, TemplateStatus.FAIL);

						Tracker.buildLog(e, tid, "", "", "");
					}
				}// end else
			}// end for

			if (!jitDownloadList.isEmpty()) {
				Map<String, TemplateStatus> downloadStatus;
				// Deferred mode starts from the first key of a HashMap, so which queued id goes
				// first is not fixed. The whole list still goes to downloadTemplateCheckOverTime.
				if(deferDownload){
					// 以第一个待下载模板发起带超时检查的下载
					Set<String> tid10Set = jitDownloadList.keySet();
					Iterator<String> ite = tid10Set.iterator();
					String firstTemplateId = ite.next();
					String birdParams = jitDownloadList.get(firstTemplateId);
					downloadStatus = mTemplateManager.downloadTemplateCheckOverTime(firstTemplateId, result, jitDownloadList, ignoreTplVersion//
							, context, birdParams);
				} else {
					downloadStatus = mTemplateManager.downloadTemplate(jitDownloadList, ignoreTplVersion, result, context.getResources());
				}

				// check response data

				if (DEBUG) {
					LogCatLog.d(TAG, "handleBirdResponse >>> downloadStatus=" + downloadStatus);
				}

				// Reconciles every id in result with the download statuses. An id reported without
				// FAIL is reloaded from storage into the cache. Otherwise EXIST stays, UPDATE
				// falls back to EXIST, and any other status becomes FAIL. Putting to an existing
				// key only replaces the value, so the iteration is not disturbed.
				for (Map.Entry<String, TemplateStatus> ite : result.entrySet()) {
					String tplId = ite.getKey();
					TemplateStatus status = ite.getValue();

					if (downloadStatus.containsKey(tplId) && TemplateStatus.FAIL != downloadStatus.get(tplId)) {
						if (downloadStatus.containsKey(tplId)) {
							// 获取最新的模板
							Template tpl = mTemplateManager.getLocalTemplate(tplId, context);
							if (tpl != null) {
								DynamicTemplateServiceImpl.M_TPLMEM_CACHE.put(tplId, JsonWrapper.valueOf(tpl));
							}
						}
					} else {
						if(status != TemplateStatus.EXIST){
							if(status != TemplateStatus.UPDATE){
								result.put(tplId, TemplateStatus.FAIL);
							} else {
								result.put(tplId, TemplateStatus.EXIST);
							}
						}

						if (DEBUG) {
							LogCatLog.d(TAG, "handleBirdResponse >>> status=" + String.valueOf(downloadStatus.get(tplId)));

						}
					}
				}
			}
		}
		return result;
	}


	@Override
	public void handleBirdResponseAsync(final Map<String, String> response, final Context context, final HandleBirdResponseCallback callback) {
		// Empty input fails at once on the caller's thread, before any background work starts.
		if (response == null || response.isEmpty()) {
			String desc = "response is empty(value:" + (response == null ? "Null" : "");
			throw new IllegalArgumentException(desc);
		}

		initTagId(context);

		if (this.mainHandler == null) {
			this.mainHandler = new Handler(Looper.getMainLooper());
		}

		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Goes through the two-argument handleBirdResponse, so a non-Activity context
				// yields a null result.
				final Map<String, TemplateStatus> result = handleBirdResponse(response, context);
				if (callback != null) {
					// The callback always runs on the main looper; without a callback, the result
					// is dropped.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.callback(result);
						}
					});

				}
			}
		});
	}

	/**
	 * First asks the tagged body element to hide its keyboard. If that reports true, the back
	 * press counts as handled; otherwise the back key is passed to the element's onKey.
	 */
	@Override
	public boolean onBackPressed(View paramView) {
		ITemplateDisposable tagObj = (ITemplateDisposable) paramView.getTag(mTagId);

		boolean hiddenKeyboard = tagObj.hiddenKeyboardService(false);
		if (!hiddenKeyboard) {
			return tagObj.onKey(paramView, KeyEvent.KEYCODE_BACK, null);
		}
		return true;
	}

	/**
	 * Each tag is resolved once. A negative result leaves the field negative so the next call
	 * tries again. mTagId comes from a "string" resource and mNavTagId from an "id" resource.
	 */
	private void initTagId(Context context) {
		if (mTagId < 0) {
			mTagId = ResUtils.getResourceId(context, "alipay_msp_tag_view_holder", "string", "com.alipay.android.app.template");
		}

		if (mNavTagId < 0) {
			mNavTagId = ResUtils.getResourceId(context, "tag_view_nav", "id", "com.alipay.android.app.template");
		}
	}

	/**
	 * Runs response handling with ignore_version and deferDownload both true, then builds a
	 * document from the cached content and parks it in mTid2Document for
	 * generateViewForUnreusePageWithKeyboard.
	 */
	@Override
	public TemplateStatus handleBirdResponseForUnreusePage(String tplId, String birdParams, TElementEventHandler dtmEventListener, Activity context, String pageDataJson, boolean isNewEngine, boolean isForceUpdate) {

		long msTime = System.currentTimeMillis();
		Map<String, String> response = new HashMap<String, String>();
		response.put(tplId, birdParams);

		Map<String, Object> options = new HashMap<String, Object>();
		options.put(Options.OPTION_IGNORE_VERSION, true);
		options.put("deferDownload", true);

		Map<String, TemplateStatus> result = handleBirdResponseInternal(response, context, options);

		LogCatLog.d("DynamicTemplateService", "quickpay handleBirdResponseInternal time " + String.valueOf(System.currentTimeMillis() - msTime) + "msms");
		msTime = System.currentTimeMillis();

		// 解析template的json字符串
		JsonWrapper jsonWrapper = DynamicTemplateServiceImpl.M_TPLMEM_CACHE.get(tplId);
		// With no memory-cache entry the result is FAIL, whatever status handling reported.
		if (jsonWrapper == null) {
			return TemplateStatus.FAIL;
		}
		String tplContent;

		if (TextUtils.equals(jsonWrapper.format, JsonWrapper.HTML)) {
			tplContent = jsonWrapper.html;
		} else {
			tplContent = jsonWrapper.json;
		}

		DtmElementClickListener dtmOnClickListener = new DtmElementClickListener(dtmEventListener, "");

		// pageDataJson is placed as written into a script that sets flybird.rpcData, so it must be
		// a valid script expression such as a JSON literal.
		String rpcJs = "var flybird = flybird || {}; flybird.rpcData =" + pageDataJson + ";\n";

		String content = tplContent;
		FBDocument document = null;
		try {
			Map<String, Object> ext = new HashMap<String, Object>();
			ext.put("tplId", tplId);
			document = new FBDocument(context, content, rpcJs//
					, dtmOnClickListener, false, null, ext);
		} catch (IllegalArgumentException e) {
			Tracker.recordFootprint("DynamicTemplateServiceImpl-generateView", "for tplId: " + tplId + " failed, reason: " + e.getMessage(), null, null);
			throw e;
		} catch (NoSuchFieldError e) {
			Tracker.recordFootprint("DynamicTemplateServiceImpl-generateView", "for tplId: " + tplId + " failed(NoSuchField), reason: " + e.getMessage(), null, null);
			return TemplateStatus.FAIL;
		}
		// 缓存生成的document
		mTid2Document.put(tplId, document);

		LogCatLog.d("DynamicTemplateService", "quickpay new engine handle bird response time " + String.valueOf(System.currentTimeMillis() - msTime) + "msms");
		// Reports the handling status for the id when there is one, otherwise FAIL, even though a
		// document was built.
		TemplateStatus templateStatus = TemplateStatus.FAIL;
		if (result != null && result.containsKey(tplId)) {
			templateStatus = result.get(tplId);
		}
		return templateStatus;
	}

	/**
	 * Destroys the tagged body element only if it is not already destroyed, and unlinks it using
	 * the element's own context hash. Both view tags are cleared whenever originView is non-null.
	 */
	@Override
	public void destoryView(String tplId, View originView) {
		if (originView != null) {
			Object bodyTag = originView.getTag(mTagId);
			if (bodyTag != null && mHash2Element != null) {
				ITemplateDisposable bodyElement = (ITemplateDisposable) bodyTag;
				if (!bodyElement.isDestroyed()) {
					// step1: 删除引用
					int contextHashCode = bodyElement.getContextHashCode();
					Set<ITemplateDisposable> list = mHash2Element.get(contextHashCode);
					if (list != null) {
						list.remove(bodyElement);
					}

					// step2: 删除资源
					bodyElement.destroy();
				}
			}

			originView.setTag(mTagId, null);

			//tag_view_nav
			originView.setTag(mNavTagId, null);
		}
	}



	/**
	 * Cleanup runs only for a positive hash. Pending ids starting with "QUICKPAY" are then updated
	 * in the background. The returned list is a copy of the tracker log, which is then cleared.
	 */
	@Override
	public List<com.alipay.android.app.json.JSONObject> onPayFinish(int contextHashCode, final Context context) {
		if (contextHashCode > 0) {
			clearCacheElement(contextHashCode);
		}

		// 在资源得到释放后，再去更新模板
		triggerTemplateUpdate(context, new DynamicTemplateService.TplFilter() {
			@Override
			public boolean accept(String tplId, String birdParams) {
				return tplId.startsWith("QUICKPAY");
			}
		});

		List<com.alipay.android.app.json.JSONObject> logList = new ArrayList<com.alipay.android.app.json.JSONObject>();
		logList.addAll(Tracker.QUICKPAY_LOG_LIST);

		// 清理
		Tracker.QUICKPAY_LOG_LIST.clear();
		return logList;
	}

	/**
	 * Strips the dots and compares the number with 500, so "5.0.1" gives 501 and passes while
	 * "5.0.0" gives 500 and fails. An uncached id or an empty version returns false, and a
	 * non-numeric version makes parseInt throw.
	 */
	private boolean isTplVersionUpper(String tid){
		JsonWrapper jw = DynamicTemplateServiceImpl.M_TPLMEM_CACHE.get(tid);
		if(jw != null){
			String tplVersion = jw.tplVersion;
			if(!TextUtils.isEmpty(tplVersion)){
				if(Integer.parseInt(tplVersion.replaceAll("\\.", "")) > 500){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes the parked document out of mTid2Document, so each prebuilt document produces at most
	 * one view; null is returned when none is parked. The keyboard and password services are set
	 * before the view is attached, and the body element and fullscreen flag are stored under the
	 * two tags.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private View generateViewForUnreusePageWithKeyboardUpper(String tid, JSONObject varJson, String businessId, Activity context, View paramView, TemplateKeyboardService keyboardService, TemplatePasswordService passwordService) {
		View newView = null;
		if (mTid2Document != null) {
			FBDocument document = mTid2Document.remove(tid);
			if (document != null) {
				FrameLayout fLayout = new FrameLayout(context);
				document.setTemplateKeyboardService(keyboardService);
				document.setTemplatePasswordService(passwordService);
				fLayout.addView(document.getView());
				newView = fLayout;

				document.showAutoFocusInputKeyboard();
				// 存储body视图
				newView.setTag(mTagId, document.getBodyView());
				newView.setTag(mNavTagId, document.isFullscreen());

                //存储element到当前context的hash中，方便后续根据context索引
                putHash2Element(context,document.getBodyView());

                String manufacturer = Build.MANUFACTURER.toLowerCase();
                String androidVersionName = Build.VERSION.RELEASE;
                // The first flag matches a manufacturer/model pair only on Android releases other
                // than the two listed; the second flag matches one model string.
                boolean isN7100 = (manufacturer.equals("samsung") && Build.MODEL.equals("GT-N7100") &&
                        !TextUtils.equals(androidVersionName, "4.4.2")
                        && !TextUtils.equals(androidVersionName, "4.4.4"));

                boolean isKTouchE806 = (Build.MODEL.equals("K-Touch E806"));

                //部分机型不开启硬件加速层
                if(!newView.isHardwareAccelerated() && !isN7100 && !isKTouchE806 && !document.isFullscreen()) {
                    newView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                if(!(isN7100 || isKTouchE806)){//仅当手机型号支持时才使用
                    // Flagged models are kept fully opaque at alpha 1; other devices use the root
                    // element's opacity.
                    UiUtil.setAlpha(fLayout, document.mRoot.getOpacity());
                } else {//不支持的机型保持不透明
                    UiUtil.setAlpha(fLayout, 1f);
                }
			}
		}

		return newView;
	}

	/**
	 * Delegates and logs the elapsed milliseconds.
	 */
	@Override
	public View generateViewForUnreusePageWithKeyboard(String tid, JSONObject varJson, String businessId, Activity context, View paramView, TemplateKeyboardService keyboardService, TemplatePasswordService passwordService, boolean isNewEngine) {
		long msTime = System.currentTimeMillis();
		View newView = generateViewForUnreusePageWithKeyboardUpper(tid, varJson, businessId, context, paramView, keyboardService, passwordService);
		LogCatLog.d("DynamicTemplateService", "quickpay new engine generateView time " + String.valueOf(System.currentTimeMillis() - msTime) + "msms");
		return newView;
	}

    @Override
    public void onQuikpayActivityCreate(Activity activity){
    }

	/**
	 * Registers the plugin with the shared plugin manager.
	 */
	@Override
	public void registerJsPlugin(JSPlugin plugin) {
		JSPluginManager.getInstanse().registerJSPlugin(plugin);
	}

	@Override
	public void unregisterJsPlugin(String closeScope) {
		// Unregisters plugins by scope, passing 0 as the first argument.
		JSPluginManager.getInstanse().unregisterJSPlugin(0, closeScope);
	}
}
