/*
 * Does one-time SDK setup in the process and supplies channel data read from the msp properties.
 * init loads the properties, then the tid, then sets the initialized flag. Services report their
 * creation and destruction to a shared counter. getChannelInfo reads the same properties again
 * through the global context.
 */
package com.alipay.android.app;

import android.content.Context;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.channel.ChannelInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

/**
 * 进程内 SDK 的一次性初始化，提供接入渠道（接口名、应用 key，来自 msp 配置）。
 */
public class MspInitAssistService {
	private static final MspInitAssistService sInstance = new MspInitAssistService();
	/**
	 * Number of live services; it changes only inside the synchronized class methods below.
	 */
	private static int sServiceCount = 0;

	public static MspInitAssistService getInstance() {
		return sInstance;
	}

	public static MspInitAssistService getSdkInstance() {
		return sInstance;
	}

	/**
	 * The flag is set last, so mspInitialized becomes true only after both loads have returned
	 * without throwing.
	 */
	public static void init(Context context) {
		GlobalConstant.loadProperties(context);
		MspAssistUtil.loadTid(context);
		GlobalConstant.mspInitialized = true;
	}

	public static synchronized void onServiceCreated() {
		sServiceCount++;
		LogUtils.record(1, "phonecashiermsp", "MspInitAssistService.onServiceCreated", "" + sServiceCount);
	}

	public static synchronized void onServiceDestroyed() {
		sServiceCount--;
	}

	public ChannelInfo getChannelInfo() {
		Context context = GlobalContext.getInstance().getContext();
		// Returns null when the global context is not set yet.
		if (context == null) {
			return null;
		}
		java.util.Properties props = GlobalConstant.loadProperties(context);
		// Missing keys come back as empty strings, never as null.
		return new ChannelInfo(props.getProperty("api_name", ""), props.getProperty("app_key", ""));
	}
}
