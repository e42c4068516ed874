/*
 * Lazily creates one shared wrapper around DeviceSecuritySDK and caches the token it returns in a
 * static field. getSecurityToken asks the SDK only when the cache is blank. startUmidTaskSync
 * starts the SDK's asynchronous init, polls a volatile flag that the init callback sets, then
 * reads the SDK token once more. Both paths swallow every Throwable and return whatever is cached,
 * which may be an empty string.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.pnf.dex2jar;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;

public class UmidSdkWrapper {

	private static final String TAG = "UmidSdkWrapper";
	private static String umidToken = "";
	private static volatile boolean initUmidFinished = false;
	private static Context mContext = null;
	private static volatile UmidSdkWrapper umidSdkWrapper = null;

	private UmidSdkWrapper() {

	}

	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static UmidSdkWrapper getInstance(Context context) {
		if (umidSdkWrapper == null) {
			synchronized (UmidSdkWrapper.class) {
				if (umidSdkWrapper == null) {
					mContext = context;
					umidSdkWrapper = new UmidSdkWrapper();
				}
			}
		}
		return umidSdkWrapper;
	}

	/**
	 * 获取umid token
	 */
	public String getSecurityToken() {
		if (CommonUtils.isBlank(umidToken)) {
			try {
				umidToken = DeviceSecuritySDK.getInstance(mContext).getSecurityToken();
			} catch (Throwable e1) {
			}
		}
		return umidToken;
	}

	/**
	 * 异步初始化umid，同步获取token接口
	 */
	public String startUmidTaskSync(int mEnvMode) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			initUmidFinished = false;
			// umid的debug环境值为1，和vkey不一样，需要进行转化
			int umidEnvMode = mEnvMode;
			// Mode 3 is passed to the SDK as 1; every other value passes through unchanged.
			if (umidEnvMode == 3) {
				umidEnvMode = 1;
            }

			// 在非主线程调用，同步接口
			DeviceSecuritySDK.getInstance(mContext).initAsync("", umidEnvMode, null, new IInitResultListener() {
				@Override
				public void onInitFinished(String result, int life) {
					initUmidFinished = true;

					if (!CommonUtils.isBlank(result)) {
						umidToken = result;
					}
				}
			});
			// 等待3s到超时
			int intervalTime = 10;
			int remainTime = 1000 * 3;
			// Polls every 10 ms for at most 3000 ms, so a callback that never fires blocks the
			// calling thread for about three seconds.
			while (!initUmidFinished && remainTime > 0) {
				Thread.sleep(intervalTime);
				remainTime -= intervalTime;
			}

			// 再从缓存拿一次umid token
			String tmpUmidToken = DeviceSecuritySDK.getInstance(mContext).getSecurityToken();
			if (CommonUtils.isNotBlank(tmpUmidToken)) {
				umidToken = tmpUmidToken;
			}
		} catch (Throwable e) {
		}

		return umidToken;
	}
}
