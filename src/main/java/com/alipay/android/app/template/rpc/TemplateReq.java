/*
 * Request body serialized to JSON by TemplateRpcServiceImpl: a version plus per-template entries.
 */
package com.alipay.android.app.template.rpc;

import java.util.List;

/**
 * 模板查询请求。
 */
public class TemplateReq {
	public String tplVersion;
	public List<TemplateReqModel> templateReqModelList;
}
