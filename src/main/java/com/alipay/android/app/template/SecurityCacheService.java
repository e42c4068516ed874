/*
 * Singleton cache that reads and writes the private preference file msp_template_cache, prefixing
 * keys with "s:" for strings and "t:" for templates. Templates are written as fastjson text and
 * parsed back into Template on read. Every access fetches the context from GlobalContext, so
 * GlobalContext.init must have run first.
 */
package com.alipay.android.app.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.template.rpc.Template;

/**
 * 模板的持久缓存：键值存在应用私有的 SharedPreferences 里，字符串和模板（JSON）各占一套键，
 * 同名不相覆盖；写 null 即删除。
 */
public class SecurityCacheService {
	private static final SecurityCacheService sInstance = new SecurityCacheService();

	public static SecurityCacheService getInstance() {
		return sInstance;
	}

	private SharedPreferences prefs() {
		Context context = GlobalContext.getInstance().getContext();
		return context.getSharedPreferences("msp_template_cache", Context.MODE_PRIVATE);
	}

	public String getStringValue(String key) {
		return prefs().getString("s:" + key, null);
	}

	private void put(String key, String value) {
		if (value == null) {
			// commit writes synchronously, so the calling thread waits until the preference file
			// is updated.
			prefs().edit().remove(key).commit();
		} else {
			prefs().edit().putString(key, value).commit();
		}
	}

	public void set(String key, String value) {
		put("s:" + key, value);
	}

	public void set(String key, Template template) {
		put("t:" + key, template == null ? null : JSON.toJSONString(template));
	}

	public Template getTemplateValue(String key) {
		String value = prefs().getString("t:" + key, null);
		return value == null ? null : JSON.parseObject(value, Template.class);
	}
}
