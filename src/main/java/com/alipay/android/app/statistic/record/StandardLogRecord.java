/*
 * Builds a log record with a fixed layout of ten slots, from time at index 0 to page update at
 * index 9. The constructor reserves every slot through initialize() and then picks a random log
 * file path under StatisticManager.logFile, so logFile must be set first. The putField method maps
 * each field to its slot by class through buildIndex and drops any class it does not list.
 * initializeCommonField fills the app, SDK, identity and device slots from the global context and
 * device info. Callers set and read the upload flag through updateLogUpdateTag and isHappenUpload.
 */
package com.alipay.android.app.statistic.record;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alipay.android.app.MspInitAssistService;
import com.alipay.android.app.logic.request.RequestConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.channel.ChannelInfo;
import com.alipay.android.app.statistic.FileUtils;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldApp;
import com.alipay.android.app.statistic.logfield.LogFieldDevice;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.statistic.logfield.LogFieldEvent;
import com.alipay.android.app.statistic.logfield.LogFieldIds;
import com.alipay.android.app.statistic.logfield.LogFieldResult;
import com.alipay.android.app.statistic.logfield.LogFieldSDK;
import com.alipay.android.app.statistic.logfield.LogFieldTime;
import com.alipay.android.app.statistic.logfield.LogFieldTrade;
import com.alipay.android.app.statistic.logfield.LogFieldWinUpdate;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidStorage;
import com.pnf.dex2jar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 标准记录格式
 * 
 */
public class StandardLogRecord extends LogRecord {

	private boolean isHappenUpload;// 是否是上传日志
	private String logPath;// 日志路径

	public StandardLogRecord() {
		isHappenUpload = false;
		logPath = "";
		// 初始化容器
		initialize();

		// StatisticManager.logFile must be non-null here or getAbsolutePath fails.
		logPath = FileUtils
				.buildRandomFileInBasePath(StatisticManager.logFile.getAbsolutePath());
	}

	public void updateLogUpdateTag(boolean isHappenUpload) {
		this.isHappenUpload = isHappenUpload;
	}

	public boolean isHappenUpload() {
		return this.isHappenUpload;
	}

	public String getLogPath() {
		return logPath;
	}

	/**
	 * The ignore flag affects only array-capable fields such as the page-update field. Other
	 * fields are stored as given, so the construction-time timestamp and default placeholders fill
	 * their slots until a later putField replaces them.
	 */
	public void initialize() {
		// 初始化容器
		this.putField(0, true, getLogFieldTime());
		this.putField(1, true, new LogFieldTrade());
		this.putField(2, true, new LogFieldApp());
		this.putField(3, true, new LogFieldSDK());
		this.putField(4, true, new LogFieldIds());
		this.putField(5, true, new LogFieldDevice());
		this.putField(6, true, new LogFieldResult());
		this.putField(7, true, new LogFieldEvent());
		this.putField(8, true, new LogFieldError());
		this.putField(9, true, new LogFieldWinUpdate());
	}

	/**
	 * logField存放到对应的容器
	 * 
	 * @param logFiled
	 */
	@Override
	public void putField(LogField logFiled) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if (logFiled != null) {
			// Classes not listed in buildIndex return -1 and are discarded.
			int index = buildIndex(logFiled);
			if (index != -1) {
				this.putField(index, logFiled);
			}
		}
	}

	/**
	 * These indices must match those in initialize. The container index decides where each field
	 * appears in the formatted record.
	 */
	private int buildIndex(LogField logField) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		int index = -1;

		if (logField instanceof LogFieldTime) {
			index = 0;
		} else if (logField instanceof LogFieldTrade) {
			index = 1;
		} else if (logField instanceof LogFieldApp) {
			index = 2;
		} else if (logField instanceof LogFieldSDK) {
			index = 3;
		} else if (logField instanceof LogFieldIds) {
			index = 4;
		} else if (logField instanceof LogFieldDevice) {
			index = 5;
		} else if (logField instanceof LogFieldResult) {
			index = 6;
		} else if (logField instanceof LogFieldEvent) {
			index = 7;
		} else if (logField instanceof LogFieldError) {
			index = 8;
		} else if (logField instanceof LogFieldWinUpdate) {
			index = 9;
		}
		return index;
	}

	/**
	 * Each call builds fresh values, which replace the earlier ones in non-array slots.
	 */
	public void initializeCommonField() {
		putField(getLogFieldApp());
		putField(getLogFieldSDK());
		putField(getLogFieldIentify());
		putField(getLogFieldDevice());
	}

	@SuppressLint("SimpleDateFormat")
	private LogField getLogFieldTime() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Creates a new formatter on each call; the pattern gives
		// year-month-day-hour:minute:second in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH:mm:ss");
		return new LogFieldTime(dateFormat.format(new Date()));
	}

	private LogField getLogFieldApp() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return new LogFieldApp(GlobalContext.getPackageName(),
				GlobalContext.getPackageVersion());
	}

	private LogField getLogFieldSDK() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		LogFieldSDK sdkField = new LogFieldSDK();

		sdkField.setSdkPlatform("android");
		// Type "1" and the default api name hold only when there is no service or no channel info.
		sdkField.setSdkType("1");
		sdkField.setSdkVersion(GlobalConstant.MSP_VERSION);
		sdkField.setSdkInnerVersion("1.1");

		String apiName = "com.alipay.quickpay";

		MspInitAssistService service = MspInitAssistService.getSdkInstance();
		if (service != null) {
			ChannelInfo channelInfo = service.getChannelInfo();
			if (channelInfo != null) {
				// The api name comes from the channel as given, even if null. One api name maps to
				// type "1", another to "0", and any other name, null included, to "2".
				apiName = channelInfo.getApiName();
				if ("com.alipay.mcpay"
						.equals(channelInfo.getApiName())) {
					sdkField.setSdkType("1");
				} else if ("com.alipay.weibopay".equals(channelInfo
						.getApiName())) {
					sdkField.setSdkType("0");
				} else {
					sdkField.setSdkType("2");
				}
			}
		}
		sdkField.setApiName(apiName);
		sdkField.setApiVersion(GlobalConstant.API_VERSION);

		return sdkField;
	}

	private LogField getLogFieldIentify() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		Context context = GlobalContext.getInstance().getContext();

		LogFieldIds identifyField = new LogFieldIds();
		identifyField.setTid(TidStorage.getInstance().getTid());
		identifyField.setUtdid(GlobalContext.getInstance().getUtdid());
		identifyField.setImei(DeviceInfo.getInstance(context).getIMEI());
		return identifyField;
	}

	private LogField getLogFieldDevice() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		Context context = GlobalContext.getInstance().getContext();

		LogFieldDevice deviceField = new LogFieldDevice();

		deviceField.setCountry(DeviceInfo.getLocal(context));
		deviceField.setOs(DeviceInfo.getOS());
		deviceField.setOsVersion(DeviceInfo.getOSVersion());
		deviceField.setModel(DeviceInfo.getModel());
		deviceField.setRoot(String.valueOf(DeviceInfo.getRoot()));
		deviceField.setNetwork(DeviceInfo.getAPN());

		String netBiz = "rpc";
		// Reports "gw" when the old gateway is forced, and "rpc" otherwise.
		if (RequestConfig.mForcedSwitchOldGateway) {
			netBiz = "gw";
		}
		deviceField.setNetBizType(netBiz);

		deviceField.setSim(DeviceInfo.getSIM(context));
		deviceField.setWifiSsid(DeviceInfo.getWifiSSID(context));

		// 取出wallet开始时间 - sdkStartTime，仅记录合理范围内的值
		long startInterval = StatisticManager.getmServiceCreateTime() - StatisticManager.getmSdkStartTime();
		// Only intervals strictly between 0 and 1000000 are stored. A service created 2500 after
		// SDK start records 2500. Zero, negative or larger gaps leave the wallet init time unset.
		if(startInterval > 0 && startInterval < 1000000){
			deviceField.setWalletInitTime(startInterval);
		}
		
		return deviceField;
	}
}
