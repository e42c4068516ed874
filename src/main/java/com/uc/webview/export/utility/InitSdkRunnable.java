/*
 * Initializes the SDK and the UC web core on the calling thread, then publishes the core through
 * CoreConfig. The task's init runnable runs first and only once; then the SDK boots, cookies are
 * set up, hardware acceleration is chosen, and the UCMobileWebKit gets a LocationManagerWrapper.
 * Callback slot 2 fires after the core is created and slot 3 after it is published, and exceptions
 * from either are ignored. Any other failure goes to error, and finished plus notifyInitFinished
 * run either way.
 */
package com.uc.webview.export.utility;

import android.content.Context;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.uc.webview.export.internal.CoreConfig;
import com.uc.webview.export.internal.setup.WebKitBootstrap;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;
import com.uc.webview.export.internal.utility.Log;

/**
 * Sdk初始化并取得Uc内核的引用
 */
final class InitSdkRunnable implements Runnable {

    InitSdkRunnable(SetupTask task, Context context) {
        this.task = task;
        this.context = context;
        finished = false;
    }

    final SetupTask task;
    final Context context;
    public Throwable error;
    public boolean finished;

    /**
     * Synchronized with the finished check so repeated or concurrent calls initialize at most
     * once; a later call returns early but still passes through the finally block and notifies
     * again.
     */
    @Override public final synchronized void run() {

        ValueCallback callback1 = null;
        ValueCallback callback = null;
        try {
            if (finished) {
                return;
            }

            callback1 = task.mCallbacks[2];
            callback = task.mCallbacks[3];
            // Cleared after running so the init runnable executes only once, even if run is
            // entered again.
            if (task.mInitRunnable != null) {
                task.mInitRunnable.run();
                task.mInitRunnable = null;
            }

            WebKitBootstrap.initSDK(context);
            Log.d("SetupTask", "init: initSDK finished in thread:" + Thread.currentThread().getName());

            CookieSyncManager.createInstance(context);

            // UC内核是否支持硬件加速: -1 自动检测, 1 开启, 其他值关闭
            boolean isUCMobileWebKitSupportHWAC = false;
            // Mode -1 auto-detects: both sampler-external-OES checks must pass for acceleration to
            // be enabled.
            if (CoreConfig.getHardwareAccelerationMode() == -1) {
                isUCMobileWebKitSupportHWAC = SetupTask.isSupportSamplerExternalOES() && Utils.checkSupportSamplerExternalOES();
            } else if (CoreConfig.getHardwareAccelerationMode() == 1) {
                isUCMobileWebKitSupportHWAC = true;
            }
            Log.d("SetupTask", "init: isUCMobileWebKitSupportHWAC=" + isUCMobileWebKitSupportHWAC);

            // 初始化并取得UCMobileWebKit
            UCMobileWebKit ucMobileWebKit = WebKitBootstrap.initUCMobileWebKit(context, isUCMobileWebKitSupportHWAC, false);
            SetupTask.setHwAcSupported(isUCMobileWebKitSupportHWAC);
            ucMobileWebKit.setLocationManagerUC(new LocationManagerWrapper(task, context));

            Log.d("SetupTask", "init: initUCMobileWebKit finished.");
            if (callback1 != null) {
                try {
                    callback1.onReceiveValue(task);
                } catch (Throwable ignored) {
                }
            }
            //sdk initialized
            if (CoreConfig.isCoreSwitchRequested()
                    && !CoreConfig.allowSwitchToUc
                    && CoreConfig.getCoreType() == 2) {
                // When a switch is requested, switching to UC is disallowed and core type is 2,
                // the exception lands in error and callback slot 3 never fires.
                throw new RuntimeException("1004:Init success but disallow switch to UC from android.");
            } else {
                if (CoreConfig.isCoreSwitchRequested()
                        && CoreConfig.getCoreType() == 2) {
                    CoreConfig.setFlag(4L);
                    CoreConfig.globalSettings.remove("sdk_eci");
                } else {
                    CoreConfig.clearFlag(4L);
                }
            }

            // Reached only after the switch checks pass, so a rejected switch leaves
            // CoreConfig.ucMobileWebKit unchanged.
            CoreConfig.ucMobileWebKit = ucMobileWebKit;
            CoreConfig.setCoreType(WebKitBootstrap.getCoreType());
            Log.d("SetupTask", "init: setCoreType=" + WebKitBootstrap.getCoreType());
            if (null != callback) {
                try {
                    callback.onReceiveValue(task);
                } catch (Throwable ignored) {

                }
            }
        } catch (Throwable c) {
            error = c;
        } finally {
            finished = true;
            CoreConfig.notifyInitFinished();
        }
    }
}
