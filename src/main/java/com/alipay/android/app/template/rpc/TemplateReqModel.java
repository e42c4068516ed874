/*
 * One list entry of TemplateReq, serialized by field name.
 */
package com.alipay.android.app.template.rpc;

/**
 * 查询一个模板：id 和本地的版本参数。
 */
public class TemplateReqModel {
	public String tplId;
	public String birdParams;
}
