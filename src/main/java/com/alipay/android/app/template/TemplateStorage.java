/*
 * Keeps templates in SecurityCacheService, with tplId used directly as the key, and passes every
 * cache access through one lock. Before each read it loads the template from an assets file of the
 * same name, but only when the version string stored under that id differs from
 * GlobalConstant.MSP_VERSION, so the assets are parsed once per app version. A save is rejected
 * when the template has no id or no data, and in non-debuggable builds also when it has no
 * tplVersion.
 */
package com.alipay.android.app.template;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.template.rpc.Template;
import com.alipay.android.app.template.util.UiUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TemplateStorage {

	private final SecurityCacheService cache;
	private final Object lock = new Object();
	/**
	 * Static and set only by init, and saveTemplate reads it for the debug check; while it is
	 * null, isApkDebugable catches the resulting exception and returns false.
	 */
	private static Context mContext = null;

	public TemplateStorage() {
		cache = SecurityCacheService.getInstance();
	}

	/**
	 * Called from readTemplateFromCache with lock held; the writes it triggers take the same lock
	 * again, which works because Java monitors are reentrant. The version is recorded only after a
	 * successful save, so a failed save is retried on the next read.
	 */
	public void init(final String tplFile, final Context context) {

		mContext = context;
		try {
			final String version = readStringFromCache(tplFile);
			// 如果版本号相同，不用读文件
			if (TextUtils.equals(version, GlobalConstant.MSP_VERSION)) {
				LogCatLog.d("msp", "tpl version pcakInfo equals :" + version + " " + tplFile);
				return;
			}
			
			final String templateString = UiUtil.readAssertFile(tplFile, context);
			
			if (TextUtils.isEmpty(templateString)) {
				LogCatLog.d("msp", "templateString is empty:" + tplFile);
				return;
			}
			final Template template = JSON.parseObject(templateString, Template.class);

			if (template != null) {
				if (saveTemplate(template)) {
					LogCatLog.d("msp", "tpl version saveTemplate :" + GlobalConstant.MSP_VERSION + " " + version + " " + tplFile);
					writeStringToCache(tplFile, GlobalConstant.MSP_VERSION);
				}
			}
		} catch (final Throwable e) {
			LogCatLog.e("msp", e);
		}
	}

	public Template getTemplate(String tplId) {

		final String uri = this.getUri(tplId);
		Template templateData = readTemplateFromCache(uri);
		return templateData;
	}

	/**
	 * Deletes the stored template and returns null only when both publishVersion and time differ
	 * from the given values; a match on either one keeps it.
	 */
	public Template getTemplate(String tplId, String publishVersion, String time) {
		Template templateData;

		final String uri = this.getUri(tplId);

		templateData = readTemplateFromCache(uri);

		if (templateData == null)
			return null;

		if (!TextUtils.equals(templateData.publishVersion, publishVersion) && !TextUtils.equals(templateData.time, time)) {

			deleteTemplate(tplId);
			return null;
		}

		return templateData;
	}

	private String getUri(String tplId) {
		return tplId;
	}
	
	/**
	 * Any exception, including one from a null context, gives false.
	 */
	public static boolean isApkDebugable(Context context) {   
        try {   
            ApplicationInfo info = context.getApplicationInfo();   
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;   
        } catch (Exception e) {   
                
        }   
        return false;
	}   

	public boolean saveTemplate(Template template) {

		boolean result = false;		
		boolean isDebug = isApkDebugable(mContext);
		// 非调试包要求模板带版本号
		if (template == null || TextUtils.isEmpty(template.tplId) || ((!isDebug) && TextUtils.isEmpty(template.tplVersion)) || TextUtils.isEmpty(template.data)) {
			LogCatLog.e("flybird", "TemplateStorage::saveTemplate > not save template is invalid");
		} else {
			result = this.writeTemplateToCache(this.getUri(template.tplId), template);
			LogCatLog.d("flybird", "TemplateStorage::saveTemplate > tplId:" + template.tplId);
		}
		return result;

	}

	/**
	 * 返回每个模板的状态,true表示模板存储成功,false表示存储失败
	 * 
	 * @param templates
	 * @return
	 */
	public Map<String, Boolean> saveTemplate(List<Template> templates) {

		// A null or empty list returns null rather than an empty map; when ids repeat, the last
		// save result wins.
		Map<String, Boolean> result = null;

		if (templates == null || templates.isEmpty()) {
			LogCatLog.e("flybird", "TemplateStorage::saveTemplate > not save template is invalid");
		} else {
			result = new HashMap<String, Boolean>();
			for (Template tmp : templates) {
				boolean status = saveTemplate(tmp);
				result.put(tmp.tplId, status);
			}

		}
		return result;
	}

	public boolean deleteTemplate(String tplId) {

		boolean result = false;

		String uri = getUri(tplId);

		// Deletion writes null under the id; it reports true unless cache.set throws.
		result = this.writeTemplateToCache(uri, null);

		return result;

	}

	protected String readStringFromCache(String tplId) {
		synchronized (lock) {
			String stringValue = null;

			try {
				stringValue = cache.getStringValue(tplId);

			} catch (Exception e) {

			}

			return stringValue;
		}
	}

	/**
	 * Exceptions from the cache are swallowed and show up only as a false result.
	 */
	protected boolean writeStringToCache(String tplId, String value) {
		synchronized (lock) {
			boolean result = false;

			try {

				cache.set(tplId, value);

				result = true;
			} catch (Exception e) {

			}

			return result;
		}
	}

	/**
	 * Same as writeStringToCache: any cache exception gives false, and a null template is how
	 * deleteTemplate clears an entry.
	 */
	protected boolean writeTemplateToCache(String tplId, Template template) {
		synchronized (lock) {
			boolean result = false;

			try {
				cache.set(tplId, template);

				result = true;
			} catch (Exception e) {

			}

			return result;
		}
	}

	protected Template readTemplateFromCache(String tplId) {
		synchronized (lock) {
			Template templateValue = null;

			try {
				// Runs before the cache read, so a template bundled in assets is found even on the
				// first lookup.
				init(tplId, GlobalContext.getInstance().getContext());// 读取前先从assets灌装本地模板
				templateValue = cache.getTemplateValue(tplId);

			} catch (Exception e) {

			}

			return templateValue;
		}
	}
}
