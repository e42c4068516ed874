/*
 * Android service that hands each bind request one of several binders, chosen from the intent
 * action and the host package name, all taken from an IServiceAdapter. onCreate does one-time
 * setup guarded by the static initialized flag: global context, the raw config, the adapter and
 * the assist service. In SDK mode onCreate may also end the process, and for hosts that are not
 * the main package it installs a crash handler. onDestroy clears the flag, so the next onCreate
 * repeats the one-time setup.
 */
package com.alipay.android.app;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;

import java.util.List;

/**
 * Msp service
 */
public class MspService extends Service {

    /**
     * The four actions form two groups, and either action in a group selects the same binder in
     * onBind.
     */
    private static final String aliPayAction = "com.alipay.android.app.IAliPay";
    private static final String gphoneAliPayAction = "com.eg.android.AlipayGphone.IAliPay";
    private static final String alixPayAction = "com.alipay.android.app.IAlixPay";
    private static final String gphoneAlixPayAction = "com.eg.android.AlipayGphone.IAlixPay";
    /**
     * Static, so it outlives individual service instances in one process. It is set near the end
     * of onCreate and cleared in onDestroy.
     */
    private static boolean initialized = false;
    /**
     * Created in onCreate only on first setup, and lazily in onBind, so onBind still has an
     * adapter when onCreate skipped creation because initialized was already true.
     */
    private IServiceAdapter serviceAdapter;
    /**
     * Holds the handler the creating thread had before onCreate replaced it. It stays null when
     * isAlipayPackage is true, because no replacement happens then.
     */
    Thread.UncaughtExceptionHandler previousExceptionHandler = null;

    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable exception) {
            LogUtils.printException(exception);
            // Chaining happens only for main or partner packages that had an earlier handler.
            // Every other case, including a null earlier handler, ends in reportException instead.
            if (previousExceptionHandler != null) {
                if (DeviceInfo.isAlipayPackage(getPackageName()) || DeviceInfo.isPartnerPackage(getPackageName())) {
                    previousExceptionHandler.uncaughtException(thread, exception);
                    return;
                }
            }
            LogAgent.reportException(exception, true);
        }
    };

    /**
     * Calls System.exit(0) only in SDK mode, only when channelInfo is not AliChannelInfo, and only
     * when the current pid belongs to a running process whose name equals the package name.
     */
    private void exitIfSelfProcess() {
        if (!GlobalConstant.sdkMode) {
            return;
        }

        if (TextUtils.equals(GlobalConstant.channelInfo, "AliChannelInfo")) {
            return;
        }

        int iPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        String processName = getPackageName();
        for (int i = 0, iLen = apps.size(); i < iLen; ++i) {
            if (iPid == apps.get(i).pid && TextUtils.equals(apps.get(i).processName, processName)) {
                LogUtils.debug("alipay sdk process exit"); // service exit
                System.exit(0);
            }
        }
    }


    /**
     * Under the two hard-coded host packages, any action other than the two IAliPay ones gets the
     * Alix binder, even a null action. Elsewhere, an unknown or null action gets the default
     * binder in SDK mode and null otherwise.
     */
    public IBinder onBind(Intent intent) {
        String action = null;
        IBinder result = null;

        if (intent != null) {
            action = intent.getAction();
        }

        if (serviceAdapter == null) {
            serviceAdapter = new DefaultServiceAdapter();
        }

        LogUtils.debug("mspservice onbind" + action);

        if (TextUtils.equals(getPackageName(), "com.eg.android.AlipayGphone") ||
                TextUtils.equals(getPackageName(), "com.eg.android.AlipayGphoneRC")) {
            if (TextUtils.equals(action, aliPayAction) ||
                    TextUtils.equals(action, gphoneAliPayAction)) {

                result = serviceAdapter.getAliPayBinder();
            } else {
                result = serviceAdapter.getAlixPayBinder();
            }
        } else {
            if (TextUtils.equals(action, aliPayAction) ||
                    TextUtils.equals(action, gphoneAliPayAction)) {

                result = serviceAdapter.getAliPayBinder();
            } else if (TextUtils.equals(action, alixPayAction) ||
                    TextUtils.equals(action, gphoneAlixPayAction)) {

                result = serviceAdapter.getAlixPayBinder();
            } else {
                if (GlobalConstant.sdkMode) {
                    result = serviceAdapter.getDefaultBinder();
                }
            }
        }


        return result;
    }

    public void onCreate() {
        LogUtils.info(" msp service oncreate start ");

        super.onCreate();
        // First setup uses the service itself as the context. The context is initialized again
        // below with the application context on every onCreate.
        if (!initialized) {
            GlobalContext.getInstance().init(this, MspConfig.getInstance());
            MspAssistUtil.loadConfig(this);
            serviceAdapter = new DefaultServiceAdapter();
            LogUtils.debug("mspservice oncreate load properties");
        }

        // Runs before the crash handler is installed, so if the process exits here the thread's
        // handler was never changed.
        exitIfSelfProcess();

        // alipay以外的客户端
        if (!DeviceInfo.isAlipayPackage(getPackageName())) {
            // The handler goes onto the thread running onCreate, which for a Service is the main
            // thread.
            previousExceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
            Thread.currentThread().setUncaughtExceptionHandler(exceptionHandler);
        }

        Context context = getApplicationContext();
        GlobalContext.getInstance().init(context, MspConfig.getInstance());
        // The flag is set only after exitIfSelfProcess, and MspInitAssistService.init runs once
        // until onDestroy resets it.
        if (!initialized) {
            initialized = true;
            MspInitAssistService.init(this);
        }
        MspInitAssistService.onServiceCreated();
        // The result is discarded; the shown MspAssistUtil.isBlocked always returns false.
        MspAssistUtil.isBlocked();
        LogUtils.info(" msp service oncreate end ");

    }

    @Override
    public void onDestroy() {
        // Resetting the static flag makes the next onCreate reload config, recreate the adapter
        // and rerun MspInitAssistService.init.
        MspInitAssistService.onServiceDestroyed();
        if (Thread.currentThread().getUncaughtExceptionHandler() == exceptionHandler) {
            Thread.currentThread().setUncaughtExceptionHandler(previousExceptionHandler);
        }
        initialized = false;
        super.onDestroy();
    }
}
