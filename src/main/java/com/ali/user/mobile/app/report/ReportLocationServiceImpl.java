/*
 * Sends one device location to the login gateway over RPC. The constructor builds an RPC proxy for
 * ReprotLocationService bound to the login gateway URL. reportLocation fills a DeviceLocationVO
 * with the apdid and the location serialized to a JSON string, then calls that proxy. Any
 * Throwable raised while building or sending the request is caught and logged, so callers never
 * see an exception.
 */
package com.ali.user.mobile.app.report;

import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mrpc.core.DefaultRpcClient;
import com.alipay.android.phone.mrpc.core.RpcParams;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.pnf.dex2jar;

import java.util.HashMap;

/**
 * 
 * @ClassName: ReportLocationServiceImpl
 * @Description: 位置上传
 *
 */
public class ReportLocationServiceImpl {
	private static final String TAG = "login.ReportLocationService";

	private ReprotLocationService mReportLocationService;
	
	public ReportLocationServiceImpl(){
		RpcParams rpcParams = new RpcParams();
        rpcParams.setGwUrl(GWUrlConfig.getAlipayLoginGWUrl());
        DefaultRpcClient mRpcClient = new DefaultRpcClient(DataProviderFactory.getApplicationContext());
        // Each instance builds its own client and proxy, and this proxy is the only state
        // reportLocation uses.
        mReportLocationService = mRpcClient.getRpcProxy(ReprotLocationService.class, rpcParams);
	}
	
	public void reportLocation(Location location){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if(mReportLocationService != null){
			try{
				DeviceLocationVO deviceLocationInfo = new DeviceLocationVO();
				deviceLocationInfo.apdId = AppInfo.getInstance().getApdid();
				// The Location passed in is changed in place: source, os and a viewId entry are
				// set before serialization, so the caller's object keeps these values.
				location.source = DataProviderFactory.getDataProvider().getAppkey();//加上source
				location.os = "Android";
				if(location.extraInfos == null){
					location.extraInfos = new HashMap<String, String>();
				}
				location.extraInfos.put("viewId", "pwdlogin");//位置打点加上viewId信息
				deviceLocationInfo.lbsInfo = JSON.toJSONString(location);
				DeviceLocationRes res =  mReportLocationService.reportDeviceLocation(deviceLocationInfo);
				if (Debuggable.isDebug()) {
					AliUserLog.d(TAG, res.success + "," + res.resultCode);
				}
			}catch(Throwable t){
				AliUserLog.e(TAG, t);
			}
		}
	}
}
