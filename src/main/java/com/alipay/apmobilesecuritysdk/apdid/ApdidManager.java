/*
 * Produces the apdid and its token. A token issued less than a day ago (TokenStorage.isTokenValid)
 * and still held in memory is returned as it is. Otherwise the device data (the caller's tid, utdid
 * and umid, the apdid kept in storage, the SDK and OS names) is reported to the device-fingerprint
 * server; a true success is kept in memory, in the public storage and as the issue time, and the
 * server's log switch is stored. Returns the token held after that ("" when none was issued).
 */
package com.alipay.apmobilesecuritysdk.apdid;

import android.content.Context;
import android.os.Build;

import com.alipay.apmobilesecuritysdk.apdid.v2.ApdidStorageV2;
import com.alipay.apmobilesecuritysdk.constant.ConfigConstant;
import com.alipay.apmobilesecuritysdk.face.UmidSdkWrapper;
import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.security.mobile.module.commonutils.LOG;
import com.alipay.security.mobile.module.commonutils.crypto.DigestUtil;
import com.alipay.security.mobile.module.http.UploadFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ApdidManager {
	private Context mContext;

	public ApdidManager(Context context) {
		mContext = context;
	}

	/**
	 * args: tid、utdid、umid，可选env（umid初始化的环境）
	 */
	public String initApdid(Map<String, String> args) {
		if (args == null) {
			args = new HashMap<String, String>();
		}
		if (TokenStorage.isTokenValid(mContext) && CommonUtils.isNotBlank(TokenStorage.getApdid())) {
			return TokenStorage.getApdidToken();
		}
		try {
			Map<String, String> deviceData = new TreeMap<String, String>();
			deviceData.put("tid", value(args.get("tid")));
			deviceData.put("utdid", value(args.get("utdid")));
			String umid = args.get("umid");
			// 调用方没有umid时同步取一次（最多等3秒，须在非主线程）
			if (CommonUtils.isBlank(umid)) {
				umid = UmidSdkWrapper.getInstance(mContext).startUmidTaskSync(env(args.get("env")));
			}
			deviceData.put("umid", value(umid));
			deviceData.put("apdid", value(ApdidStorageV2.getApdid(mContext)));
			deviceData.put("os", ConfigConstant.OS);
			deviceData.put("osVersion", Build.VERSION.RELEASE);
			deviceData.put("model", Build.MODEL);
			deviceData.put("pkg", mContext.getPackageName());
			deviceData.put("sdkName", ConfigConstant.SDK_NAME);
			deviceData.put("sdkVersion", ConfigConstant.SDK_VERSION);
			deviceData.put("rpcVersion", ConfigConstant.RPC_VERSION);
			String deviceInfoHash = DigestUtil.sha1ByString(deviceData.toString());

			ResponseModel responseModel = new ResponseModel(UploadFactory.create(mContext).updateStaticData(deviceData));
			if (responseModel.isTrueSuccess()) {
				ApdidStorageModel storageModel = new ApdidStorageModel(responseModel, deviceInfoHash);
				TokenStorage.saveApdid(storageModel);
				ApdidStorageV2.savePublicApdid(mContext, storageModel);
				SettingsStorage.setApdidValidTime(mContext, System.currentTimeMillis());
				SettingsStorage.setLogSwitch(mContext, responseModel.getLogSwitch());
			}
		} catch (Throwable t) {
			LOG.logException(t);
		}
		return TokenStorage.getApdidToken();
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	private static int env(String env) {
		try {
			return Integer.parseInt(env);
		} catch (Exception e) {
			return 0;
		}
	}
}
