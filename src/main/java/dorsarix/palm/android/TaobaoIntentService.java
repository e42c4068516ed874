/*
 * Receives push callbacks and relays each one to this app only, as a broadcast with action ACTION
 * and a "command" extra of "message", "registered" or "unregistered". A non-empty message body
 * also becomes a system notification. notify first parses the JSON body into the instance fields
 * and only then builds the tap Intent, because the Intent's extras are read from those fields. The
 * Intent targets MainActivity when CommonUtils reports it exists, otherwise SplashActivity, and is
 * shown through a Notification built by getNotification.
 */
package dorsarix.palm.android;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.activity.entry.SplashActivity;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.MyLogger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar;
import com.taobao.agoo.TaobaoNotificationBaseIntentService;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收的服务
 * 
 */
public class TaobaoIntentService extends TaobaoNotificationBaseIntentService {
	/**
	 * Action shared by all three broadcasts; setPackage on each keeps delivery inside this app's
	 * own receivers.
	 */
	public static final String ACTION = "dorsarix.palm.android";
	private static MyLogger logger = MyLogger
			.getLogger(TaobaoIntentService.class.getName());

	@Override
	protected void onUserMessage(Context context, Intent intent) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The "body" extra carries the raw JSON text; a null or empty body skips both the
		// broadcast and the notification.
		String data = intent.getStringExtra("body");
		Log.e("onMessage():", " " + data);
		if (!TextUtils.isEmpty(data)) {
			Intent broadCast = new Intent(ACTION);
			broadCast.putExtra("command", "message");
			broadCast.putExtra("message", data);
			broadCast.setPackage(context.getPackageName());
			context.sendBroadcast(broadCast);
			notify(context, data);
		}
	}

	/**
	 * Filled by notify from the JSON; each is assigned only when its key parses, so a missing key
	 * leaves the value from an earlier message, or "" before any.
	 */
	private String tit = "";
	private String msg = "";
	private String url = "";
	private String atbRootURL = "";
	private String jumpTabIndex = "";

	@SuppressWarnings("deprecation")
	private final void notify(Context context, String data) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		JSONObject demoJson = null;
		// A body that is not valid JSON is only logged; demoJson stays null and a notification is
		// still posted with whatever the fields hold.
		try {
			demoJson = new JSONObject(data);
		} catch (JSONException e) {
			logger.info(e.getMessage());
		}
		if (demoJson != null) {
			try {
				tit = demoJson.getString("title");
			} catch (JSONException e) {
				logger.info(e.getMessage());
			}
			try {
				msg = demoJson.getString("text");
			} catch (JSONException e) {
				logger.info(e.getMessage());
			}
			try {
				url = demoJson.getString("url");
			} catch (JSONException e) {
				logger.info(e.getMessage());
			}
			JSONObject exts = null;
			try {
				// "exts" holds a JSON object encoded as a string, so it is parsed a second time;
				// getString throws when the key is absent, leaving exts null.
				exts = new JSONObject(demoJson.getString("exts"));
			} catch (JSONException e) {
				logger.info(e.getMessage());
			}

			if (exts != null) {
				try {
					jumpTabIndex = exts.getString("jumpTabIndex");
				} catch (JSONException e) {
					logger.info(e.getMessage());
				}
				try {
					atbRootURL = exts.getString("atbRootURL");
				} catch (JSONException e) {
					logger.info(e.getMessage());
				}
			}
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// A random id per message lets each push add its own notification instead of replacing the
		// previous one.
		int notifyId = (new Random()).nextInt();
		Intent notifyIntent = new Intent();
		if (CommonUtils.isActivityExist(context, MainActivity.class)) {
			Log.e("onMessage():", "MainActivity");
			notifyIntent.setClass(TaobaoIntentService.this, MainActivity.class);
		} else {
			Log.e("onMessage():", "SplashActivity");
			notifyIntent.setClass(TaobaoIntentService.this,
					SplashActivity.class);
		}
		notifyIntent.putExtra("URL", url);
		notifyIntent.putExtra("TITLE", tit);
		notifyIntent.putExtra("ATB_ROOTURL", atbRootURL);
		notifyIntent.putExtra("JUMP_TAB_INDEX", jumpTabIndex);
		ParamsParcelable pp_intent = new ParamsParcelable();
		pp_intent.setJsbridgeEnabled(true);
		notifyIntent.putExtra("PARAMS", pp_intent);
		// PendingIntent matching ignores extras, so with request code 0 and FLAG_UPDATE_CURRENT
		// every notification would share one PendingIntent and take the newest extras; a per-time
		// action makes each Intent distinct.
		notifyIntent.setAction(Long.toString(System.currentTimeMillis()));
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The notification is created with the raw body as ticker text, which the next line
		// replaces with the title.
		Notification notification = getNotification(data);
		notification.tickerText = tit;
		notification.setLatestEventInfo(context, tit, msg, intent);
		notificationManager.notify(notifyId, notification);
	}

	@Override
	protected void onError(Context context, String str) {

	}

	/**
	 * Builds a notification that auto-cancels when tapped and flashes a green LED (ARGB
	 * 0xff00ff00) for 3000 ms.
	 */
	@SuppressWarnings("deprecation")
	private Notification getNotification(String tickerText) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		Notification notification = new Notification(R.drawable.ic_launcher,
				tickerText, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 3000;
		// OR-ed in after the plain assignment above so FLAG_AUTO_CANCEL is kept; assigning here
		// would drop it.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		return notification;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		logger.info("onRegistered()[current-thread-name:"
				+ Thread.currentThread().getName() + "][" + registrationId
				+ "]");

		// Only the command is broadcast; the registration id is logged but not passed on.
		Intent intent = new Intent(ACTION);
		intent.putExtra("command", "registered");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		logger.info("onUnregistered()[current-thread-name:"
				+ Thread.currentThread().getName() + "][" + registrationId
				+ "]");

		Intent intent = new Intent(ACTION);
		intent.putExtra("command", "unregistered");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
