/*
 * Plain record with public string fields, written and read as fastjson text by
 * SecurityCacheService.
 */
package com.alipay.android.app.template.rpc;

/**
 * 一个动态模板：id、版本、发布版本、时间、格式（JSON/HTML）和内容。
 */
public class Template {
	public String tplId;
	public String tplVersion;
	public String publishVersion;
	public String time;
	public String format;
	public String data;
	public String html;
	public String tag;
	public String dataObserver;
}
