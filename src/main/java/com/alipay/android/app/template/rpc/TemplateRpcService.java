/*
 * Single-method query contract; TemplateRpcServiceImpl implements it and returns null on failure.
 */
package com.alipay.android.app.template.rpc;

/**
 * 模板查询 RPC。
 */
public interface TemplateRpcService {
	TemplateRes queryTemplate(TemplateReq req);
}
