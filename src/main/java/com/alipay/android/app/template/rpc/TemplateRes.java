package com.alipay.android.app.template.rpc;

import java.util.List;

/**
 * 模板查询应答：每项是一个 Template 的 JSON 文本。
 */
public class TemplateRes {
	public boolean success;
	public List<String> templateJsonList;
}
