/*
 * Implements the template query by serializing the request with fastjson, posting it through
 * TradeLogicManager.post and parsing the reply.
 */
package com.alipay.android.app.template;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.logic.TradeLogicManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.template.rpc.TemplateReq;
import com.alipay.android.app.template.rpc.TemplateRes;
import com.alipay.android.app.template.rpc.TemplateRpcService;

/**
 * 模板查询 RPC 的客户端：请求以 JSON POST 到收银台地址下的 /template，应答为 TemplateRes。
 */
public class TemplateRpcServiceImpl implements TemplateRpcService {

	@Override
	public TemplateRes queryTemplate(TemplateReq req) {
		// Any failure, from the post or from parsing, is logged and returns null, so callers must
		// treat null as a failed query.
		try {
			// The base URL comes from the current config, which getConfig replaces with
			// MspConfig.getInstance when none was set.
			String url = GlobalContext.getInstance().getConfig().getServerUrl() + "/template";
			return JSON.parseObject(TradeLogicManager.post(url, JSON.toJSONString(req)), TemplateRes.class);
		} catch (Exception e) {
			LogCatLog.e("TemplateRpcServiceImpl", e);
			return null;
		}
	}
}
