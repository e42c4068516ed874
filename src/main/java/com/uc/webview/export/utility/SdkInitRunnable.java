/*
 * Runs the one-time SDK and UC web kit setup while holding a lock on itself. It runs any pending
 * init step, initializes the SDK and the cookie sync manager, chooses hardware acceleration,
 * creates the web kit, and calls the init and switch callbacks taken from SetupTask.mCallbacks. A
 * failure is stored in error instead of being thrown. The finally block always sets initialized
 * and notifies CoreSettings, so a later run returns at once and waiters are released even after a
 * failure.
 */
package com.uc.webview.export.utility;

import android.content.Context;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.pnf.dex2jar;
import com.uc.webview.export.internal.CoreSettings;
import com.uc.webview.export.internal.core.CoreInitializer;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;
import com.uc.webview.export.internal.utility.Log;

final class SdkInitRunnable implements Runnable {
	final SetupTask setupTask;
	final Context context;
	/**
	 * Holds the Throwable that stopped setup, including the exception thrown when switching to UC
	 * is disallowed; it stays null when setup completes.
	 */
	public Throwable error;
	public boolean initialized;

	SdkInitRunnable(SetupTask task, Context c) {
		setupTask = task;
		context = c;
		initialized = false;
	}

	@Override
	public final void run() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		synchronized(this) {
			try {
				if (initialized) {
				    return;
				}
				ValueCallback switchCallback;
				ValueCallback initCallback;
				try {
					// Both callbacks are read before any setup work: index 2 fires after the web
					// kit is created, and index 3 fires after the core type is set.
					initCallback = setupTask.mCallbacks[2];
					switchCallback = setupTask.mCallbacks[3];
                    if (setupTask.mPendingInit != null) {
                        setupTask.mPendingInit.run();
                        SetupTask.clearPendingInit(setupTask);
                    }
					CoreInitializer.initSDK(context);
					Log.d("SetupTask", "init: initSDK finished in thread:" + Thread.currentThread().getName());
					CookieSyncManager.createInstance(context);
					// -1 lets the device capabilities decide, 1 forces hardware acceleration on
					boolean hwac;
					if (CoreSettings.getHwAccelMode() == -1) {
						hwac = SetupTask.sSupportsHwAccel && Utils.checkSupportSamplerExternalOES();
					} else if (CoreSettings.getHwAccelMode() == 1) {
						hwac = true;
					} else {
						hwac = false;
					}
					Log.d("SetupTask", "init: isUCMobileWebKitSupportHWAC="+hwac);
					UCMobileWebKit ucMobileWebKit = CoreInitializer.initUCMobileWebKit(context, hwac, false);
					SetupTask.configureVideoAcceleration(hwac);
					ucMobileWebKit.setLocationManagerUC(new LocationManagerProxy(setupTask, context));
					Log.d("SetupTask", "init: initUCMobileWebKit finished.");
					if (initCallback != null) {
						try {
							// An exception from the init callback is swallowed so that it cannot
							// abort setup.
							initCallback.onReceiveValue(setupTask);
						} catch (Throwable th) {
						}
					}
                    // This check comes after the init callback, so that callback has already fired
                    // when the exception marks the run as failed and skips setting webKit and the
                    // switch callback.
                    if (CoreSettings.isInitSucceeded() && !CoreSettings.allowSwitchToUC && CoreSettings.getCoreMode() == 2) {
                        throw new RuntimeException("1004:Init success but disallow switch to UC from android.");
                    }
					if (CoreSettings.isInitSucceeded() && CoreSettings.getCoreMode() == 2) {
						CoreSettings.addFlags(4L);
						CoreSettings.sdkParams.remove("sdk_eci");
					} else {
						CoreSettings.removeFlags(4L);
					}
					CoreSettings.webKit = ucMobileWebKit;
					CoreSettings.setCoreType(CoreInitializer.getCoreType());
					Log.d("SetupTask", "init: setCoreType="+CoreInitializer.getCoreType());
					if (switchCallback != null) {
						try {
							switchCallback.onReceiveValue(setupTask);
						} catch (Throwable ignored) {
						}
					}
				} catch (Throwable t) {
					error = t;
				}
			} finally {
				initialized = true;
				CoreSettings.notifyInitFinished();
			}
		}
	}
}
