/*
 * Sets up, at start, the SDKs the app uses: the Mtop gateway client, the WindVane web container
 * and the Agoo push channel. initMTopEnv configures the Mtop instance keyed by CommonUtils.TTID
 * and registers any saved session with it. It then schedules device id registration and trace task
 * setup on the main looper. unZipAssert fills WindVane params with device and app identifiers,
 * calls init, and registers APIs and plugins. initAgoo sets notification options and then
 * registers for push; modes, keys and versions all come from CommonUtils.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVShoppingJSBridge;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserSessionInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.util.PhoneInfo;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.tao.log.TaskManager;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class EnvironmentUtils {

	private static MyLogger logger = MyLogger.getLogger(EnvironmentUtils.class.getSimpleName());

	public static void initMTopEnv() {
		logger.info("Login initMTopEnv");
		// 调用此方法设置appId认证的密钥索引序号
		MtopSetting.setAppKeyIndex(0, 2);

		Mtop instance = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID);

		instance.switchEnvMode(CommonUtils.getMtopEnv());

		instance.logSwitch(CommonUtils.getLogSwitch());

		// Only a session saved by SessionManager is pushed into the SDK; when none exists, nothing
		// is registered here.
		UserSessionInfo currentUserInfo = SessionManager.getUserSessionInfo(DorsaRixApplication.mAppContext);

		if (currentUserInfo != null) {
			SDKUtils.registerSessionInfo(currentUserInfo.getSid(), currentUserInfo.getUserID());
		}

		// Device id registration is deferred by 700 ms on the main looper; this method runs on a
		// pool thread at process start, which has no looper of its own.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread after the delay: registerDeviceId first, then the trace
				// task status is set and the trace status queried.
				LoginUtils.registerDeviceId();
				TaskManager.getInstance().setTaskStatus(DorsaRixApplication.mAppContext, "true");
				TaskManager.getInstance().queryTraceStatus(DorsaRixApplication.mAppContext);
			}
		}, 700);
	}

	/**
	 * 初始化windvane环境
	 */
	public static void unZipAssert() {
		WindVaneSDK.openLog(false); // 设置日志开关
		WindVaneSDK.setEnvMode(CommonUtils.getH5Env());
		WVAppParams wvParams = new WVAppParams();

		wvParams.imei = PhoneInfo.getImei(DorsaRixApplication.mAppContext);
		wvParams.imsi = PhoneInfo.getImsi(DorsaRixApplication.mAppContext);
		// The stored device id is read from APP_FILE through getUserPref, which decodes it;
		// wvParams.deviceId is set only when that value is non-empty.
		String deviceId = HistroyDataManager.getUserPref(HistroyDataManager.APP_FILE, HistroyDataManager.KEY_DEVICEID,
				null);
		if (!TextUtils.isEmpty(deviceId)) {
			wvParams.deviceId = deviceId;
		}
		wvParams.appKey = CommonUtils.getAppKey();
		wvParams.appSecret = CommonUtils.getAppSecret();
		wvParams.ttid = CommonUtils.TTID;
		wvParams.appTag = "ZT";// 此appTag非彼appTag
		wvParams.appVersion = CommonUtils.getVersion_number();
		// Every field of wvParams is filled before this call, since init reads the identifiers
		// from that object.
		WindVaneSDK.init(DorsaRixApplication.mAppContext, null, wvParams);

		// These steps run after init: the package-app config and manager come first, then the JS
		// APIs and camera upload service. Last, the ShoppingJSBridge plugin is registered under
		// that name, which is how web pages address it.
		WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
		WVPackageAppManager.getInstance().init(DorsaRixApplication.mAppContext, true);
		WVAPI.setup();
		WVCamera.registerUploadService(TBUploadService.class);
		WVPluginManager.registerPlugin("ShoppingJSBridge", WVShoppingJSBridge.class);
	}

	public static void initAgoo(Context context) {
		// Mode, debug and notification options are all set before register, which is called last
		// and uses the application context, not the context passed in.
		TaobaoRegister.setAgooMode(context, CommonUtils.getAgooMode());
		// 关闭 debug
		TaobaoRegister.setDebug(context, false, false);
		// 通知显示的图标
		TaobaoRegister.setNotificationIcon(context, R.drawable.ic_launcher);
		// 通知声音是否开启
		TaobaoRegister.setNotificationSound(context, true);
		// 是否震动
		TaobaoRegister.setNotificationVibrate(context, true);
		// 是否自动更新
		TaobaoRegister.setAutoUpdate(context, false);
		// 注册推送,参数：上下文，appKey，ttid
		TaobaoRegister.register(DorsaRixApplication.mAppContext, CommonUtils.getAppKey(), CommonUtils.TTID, 0, 2);
	}
}
