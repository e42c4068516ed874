package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.core.ExecProxy;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.module.validate.ConfigValidator;
import com.ut.mini.UTMCStatConfig;

/**
 * 用户行为统计入口: setEnvironment, setKey and setChannel before init; uninit runs the shutdown chain
 * and uploads. Calls before setEnvironment do nothing, and events before init or after uninit are
 * dropped.
 */
public class TBS {
	private static SdkRuntime runtime = null;
	private static boolean started = false;

	/**
	 * Ignored while TBS runs; an Application context is best (ConfigValidator advises).
	 */
	public static synchronized void setEnvironment(Context context) {
		if (!started && context != null) {
			runtime = new SdkRuntime(context);
		}
		UTMCStatConfig.getInstance().setContext(context);
	}

	public static synchronized void setKey(String appkey, String secret) {
		UTMCStatConfig.getInstance().setKey(appkey, secret);
	}

	public static void setChannel(String channel) {
		UTMCStatConfig.getInstance().setChannel(channel);
	}

	public static synchronized void init() {
		if (runtime != null && !started) {
			started = true;
			runtime.start();
		}
	}

	public static synchronized void uninit() {
		if (started) {
			started = false;
			runtime.stop();
		}
	}

	/**
	 * Keeps the user id given before.
	 */
	public static void updateUserAccount(String nick) {
		updateUserAccount(nick, UTMCStatConfig.getInstance().getUserid());
	}

	public static void updateUserAccount(String nick, String userId) {
		UTMCStatConfig.getInstance().updateUserAccount(nick, userId);
	}

	public static class Page {

		public static void enter(String page) {
			enterWithPageName(null, page);
		}

		/**
		 * Leaves the page switched from, if open, and enters the new one with it as referrer.
		 */
		public static void enterWithPageName(String fromPage, String page) {
			if (runtime != null) {
				new ConfigValidator(runtime).checkPageName(page);
				if (fromPage != null && fromPage.length() > 0 && fromPage.equals(runtime.getPageTracker().getPageKey())) {
					runtime.getPageTracker().leavePage(fromPage);
				}
				runtime.getPageTracker().enterPage(page, fromPage, null);
			}
		}

		/**
		 * A click of the button on the current page.
		 */
		public static void buttonClicked(String control) {
			if (runtime != null) {
				new ConfigValidator(runtime).checkControlName(control);
				runtime.getExecProxy().commit(runtime.getPageTracker().getEventPage(), ExecProxy.CTRL_CLICK, CT.Button + "-" + control, null, null);
			}
		}
	}

	public static class Adv {

		public static void easyTraceEnter(String page, boolean isActivity, String... args) {
			if (runtime != null) {
				runtime.getPageTracker().enterPage(page, null, isActivity ? "activity" : "fragment", args);
			}
		}

		public static void easyTraceLeave(String page, boolean isActivity, String... args) {
			if (runtime != null) {
				runtime.getPageTracker().leavePage(page, args);
			}
		}
	}

	public static class Ext {

		/**
		 * args are "k=v" strings; the event goes to the current page.
		 */
		public static void commitEvent(int eventId, Object arg1, Object arg2, Object arg3, String... args) {
			if (runtime != null) {
				runtime.getExecProxy().commit(runtime.getPageTracker().getEventPage(), eventId, arg1, arg2, arg3, args);
			}
		}
	}

	public static class EasyTrace {

		/**
		 * Null before setEnvironment.
		 */
		public static SdkRuntime getUserTrackRuntime() {
			return runtime;
		}
	}
}
