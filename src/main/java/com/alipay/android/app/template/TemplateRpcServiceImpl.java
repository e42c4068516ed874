package com.alipay.android.app.template;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.alibaba.fastjson.JSON;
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
		try {
			String url = GlobalContext.getInstance().getConfig().getServerUrl() + "/template";
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(JSON.toJSONString(req).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"), TemplateRes.class);
		} catch (Exception e) {
			LogCatLog.e("TemplateRpcServiceImpl", e);
			return null;
		}
	}
}
