/*
 * Runs the launch screen: it shows a full-screen wallpaper, sets up analytics, device
 * registration, push and the login SDK, and may ask for agreement consent before routing the user.
 * init reads first-launch flags from preferences and sends first-time users to the guide and users
 * with no stored session to login. Users with a session go through a delayed version check, which
 * either shows an update dialog or calls getMainPhoneNumStatus. That method fetches the main
 * number on a worker thread, retries through auto-login, then opens the main screen or the number
 * picker. Extras captured in onCreate are forwarded to whichever screen opens next.
 */
package dorsarix.palm.android.activity.entry;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserSessionInfo;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetAppVersionResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.EnvironmentUtils;
import dorsarix.palm.android.utils.FileUtils;
import dorsarix.palm.android.utils.HistroyDataManager;
import dorsarix.palm.android.utils.LoginUtils;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.utils.SessionManager;
import dorsarix.palm.android.utils.TBSUtils;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.utils.loginSDK.LoginCaller;
import dorsarix.palm.android.utils.loginSDK.TaobaoActionReceiver;
import dorsarix.palm.android.utils.loginSDK.TaobaoAppProvider;
import dorsarix.palm.android.utils.loginSDK.TaobaoUIConfig;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;
import dorsarix.palm.android.widget.MyToast;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ali.user.mobile.app.common.init.LaunchInit;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.taobao.statistic.TBS;
import com.taobao.statistic.easytrace.EasyTraceActivity;

public class SplashActivity extends EasyTraceActivity{
	private static MyLogger logger = MyLogger
			.getLogger(SplashActivity.class.getName());
	/**
	 * 进度条
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	// 引导界面启动时间
	private static final long SPLASH_DELAY_MILLIS = 2000L;

	/**
	 * Route codes passed to gotoAnotherActivity and matched in its updateUI switch; any other
	 * value makes the scheduled task do nothing.
	 */
	private static final int GO_MAIN = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;

	/**
	 * Filled in the background step of getAppVersion, then read by its updateUI and by
	 * UpdateConfirmClickListen for the download URL.
	 */
	private MtopDorsarixAppServiceGetAppVersionResponseData mVersionResponseData;
	/**
	 * Written from the executor thread in getMainPhoneNumStatus and read later by goMain or copied
	 * into the number-picker intent.
	 */
	private MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData userMainNumber;

	boolean isFirstIn = false;
	boolean isNeedClearSessionInFirst = false;
	boolean isLogin = false;
	/**
	 * Set when a retry dialog sends the user to system settings; onResume uses it once to rerun
	 * the phone-number lookup and then clears it.
	 */
	private boolean isSetNetwork = false;

	private AliDialog mAlertDialog;
	private CheckBox mCheckBox = null;
	private AliDialog mAgreementDialog;
	private String url = null;
	private String title = null;
	private String atbRootURL = null;
	private String jumpTabIndex = null;
	/**
	 * 下载框
	 */
	private ProgressDialog mProgressDialog;
	private String FULLUPDATE;

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Static so it outlives a single activity instance; registerAliuserActionReceiver registers at
	 * most one receiver per process while this stays non-null.
	 */
	private static TaobaoActionReceiver sActionReceiver;

	/**
	 * Handle跳转
	 */
	private void gotoAnotherActivity(final int activityType,
			final long delayTime) {
		// handleData is empty, so the only work is the switch in updateUI that picks the next
		// screen; delayTime is handed to start, for example SPLASH_DELAY_MILLIS (2000) from init
		// or 0 after the phone-number lookup.
		new ProgressDialogHandle(SplashActivity.this) {

			@Override
			public String[] initialContent() {

				return null;
			}

			@Override
			public void handleData() {
			}

			@Override
			public void updateUI() {
				switch (activityType) {
				case GO_MAIN:
					goMain();
					break;
				case GO_GUIDE:
					goGuide();
					break;
				case GO_LOGIN:
					goLogin();
					break;
				default:
					break;
				}
			}
		}.start(delayTime);

	}

	/**
	 * 显示同意协议对话框
	 */
	private void showAgreementDialog() {
		// The agreement flag is written true only by saveAgreement, when the checkbox is ticked on
		// confirm; until then every launch shows the dialog again, otherwise routing starts at
		// once.
		SharedPreferences reader = getSharedPreferences("AgreementFile", Context.MODE_PRIVATE);
		boolean isAgreemented = reader.getBoolean("agreement", false);
		if (!isAgreemented) {
			// Cancel is built with forceUpdate true, so declining the agreement finishes the
			// activity, while confirming continues to init.
			mAgreementDialog = CreateDialog.agreementDialog(SplashActivity.this,
					new CancelUpdateClickListen(true),
					new AgreementConfirmClickListen());
		} else {
			init();
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Key, secret and channel are all set on TBS before TBS.init is called.
		TBS.setEnvironment(getApplicationContext());
		TBS.setKey(CommonUtils.getAppKey(),CommonUtils.getAppSecret());
		TBS.setChannel(getString(R.string.ttid));
		TBS.init();
		ImageView imageView = new ImageView(SplashActivity.this);
		imageView.setImageDrawable(FileUtils.readDrawable(SplashActivity.this, R.drawable.bg_personal_center_wallpaper_default4));
		imageView.setScaleType(ScaleType.FIT_XY);
		// The wallpaper, stretched with FIT_XY, is the whole content view while routing runs.
		setContentView(imageView);
		    
        LoginUtils.registerDeviceId();

		// When agreement confirmation is enabled, the agreement dialog gates init; otherwise init
		// runs directly.
		if (CommonUtils.getAgreementConfirmStatus()){
			showAgreementDialog();
		}else {
			init();
		}
		
		EnvironmentUtils.initAgoo(DorsaRixApplication.mAppContext);
		try {
			Intent intent = this.getIntent();
			this.url = intent.getStringExtra("URL");
			this.title = intent.getStringExtra("TITLE");
			this.atbRootURL = intent.getStringExtra("ATB_ROOTURL");
			this.jumpTabIndex = intent.getStringExtra("JUMP_TAB_INDEX");
			// The intent is replaced with an empty one, so a later getIntent call no longer
			// returns these extras; the copies in the fields are what get forwarded.
			this.setIntent(new Intent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void saveAgreement(){
		SharedPreferences preferences = getSharedPreferences(
				"AgreementFile", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("agreement", true);
		editor.commit();
	}
	/**
	 * Clearing the flag stops the one-time session wipe in init from running again on later
	 * launches.
	 */
	private void clearSessionFinsh(){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isNeedClearSessionInFirst", false);
		editor.commit();
	}
	/**
	 * 读取首次启动状态，决定进入引导、登录或检查升级
	 */
	private void init(){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Both flags default to true when the preference has never been written.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		isNeedClearSessionInFirst = preferences.getBoolean("isNeedClearSessionInFirst", true);
		// The wipe needs both the flag and an app version of exactly "1.3.0"; on any other version
		// nothing is cleared and the flag stays true.
		if (isNeedClearSessionInFirst && "1.3.0".equals(CommonUtils.getVersion_number())) {
			// 仅在版本1.3.0首次启动时清空一次session
			SessionManager.clearUserSessionInfo(DorsaRixApplication.mAppContext);
			clearSessionFinsh();
		}
		// Returning users with no stored session go to login after 2 s; with a session, the MTop
		// environment is set up before the version check starts.
		if (!isFirstIn) {
			UserSessionInfo userSessionInfo = SessionManager
					.getUserSessionInfo(DorsaRixApplication.mAppContext);
			if (userSessionInfo == null) {
				gotoAnotherActivity(GO_LOGIN, SPLASH_DELAY_MILLIS);
			} else {
				EnvironmentUtils.initMTopEnv();
				getAppVersion();
			}

		} else if (isFirstIn) {
			// First launch goes to the guide screen after the splash delay.
			gotoAnotherActivity(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}
	/**
	 * 获取版本升级信息
	 */
	private void getAppVersion() {
		new ProgressDialogHandle(SplashActivity.this) {

			@Override
			public String[] initialContent() {

				return null;
			}

			@Override
			public void handleData() {
				// Runs in the background step; a null result skips the update prompt and continues
				// to the phone-number lookup.
				mVersionResponseData = LoginUtils.invokeGetAppVersion();

			}

			@Override
			public void updateUI() {
				if (mVersionResponseData == null) {
					getMainPhoneNumStatus();
				} else {
					// Code 1 is an optional update whose cancel continues to the lookup; code 2 is
					// a forced update whose cancel finishes the activity; any other code proceeds
					// straight to the lookup.
					switch (CommonUtils.isNeedUpdate(mVersionResponseData)) {
					case 1:
						mAlertDialog = CreateDialog.updateDialog(
								SplashActivity.this,
								getString(R.string.update_title),
								getString(R.string.need_update_hint),
								new CancelUpdateClickListen(false),
								new UpdateConfirmClickListen(false), mVersionResponseData.getHint());
						break;
					case 2:
						mAlertDialog = CreateDialog.updateDialog(
								SplashActivity.this,
								getString(R.string.update_title),
								getString(R.string.need_force_update_hint),
								new CancelUpdateClickListen(true),
								new UpdateConfirmClickListen(true), mVersionResponseData.getHint());
						break;
					default:
						getMainPhoneNumStatus();
						break;
					}

				}

			}
		}.start(3000);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning from settings, the lookup is retried 3000 ms later on a new Handler.
		if (isSetNetwork) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getMainPhoneNumStatus();
				}
			}, 3000);
		}
		isSetNetwork = false;

		
		// The login SDK is set up on every resume; the action receiver is registered once per
		// process.
		DefaultAppProvider appProvider= new TaobaoAppProvider();
		// The key is set before initSDK hands the provider to LaunchInit.init.
		appProvider.setAppKey(CommonUtils.getAppKey());
		initSDK(appProvider);

	}

	private void registerAliuserActionReceiver() {
		// Guards against a second registration on each resume.
		if (sActionReceiver != null) {
			return;
		}
		try {
			
			IntentFilter intentFilter = new IntentFilter();
			
			/**
			 * 登录事件广播ACTION
			 */
			intentFilter.addAction("com.ali.user.sdk.login.CANCEL");
			intentFilter.addAction("com.ali.user.sdk.login.FAIL");
			intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
			intentFilter.addAction("com.ali.user.sdk.login.OPEN");
			/**
			 * 初始化广播
			 */
			intentFilter.addAction("com.ali.user.sdk.biz.inited.action");
			// Receivers registered through LocalBroadcastManager only get broadcasts sent inside
			// this process.
			intentFilter.setPriority(1000);
			
			sActionReceiver = new TaobaoActionReceiver();
			LocalBroadcastManager.getInstance(SplashActivity.this).registerReceiver(sActionReceiver, intentFilter);
		} catch (Throwable e) {
			// If the failure happens before sActionReceiver is assigned, it stays null and the
			// next onResume tries again.
			e.printStackTrace();
		}

	}
	
	
	private void initSDK(DefaultAppProvider provider){


		
		//register broadcast receiver
		registerAliuserActionReceiver();
		
		// Order matters here: the receiver is registered first, then LaunchInit, then the login
		// caller and UI config.
		LaunchInit.init(provider);
		
		AliUserLogin.registOnLoginCaller(DorsaRixApplication.mAppContext, new LoginCaller());
		
		AliUserLogin.mUIConfig = new TaobaoUIConfig();

	}





/**
 * 后台获取主号码，必要时自动登录后重试，然后进入主界面或号码选择界面
 */
private void getMainPhoneNumStatus() {
	DorsaRixApplication.executorService.submit(new Runnable() {

		@Override
		public void run() {
			// Runs on the shared executor, so these network calls stay off the UI thread; dialogs
			// and toasts below are posted back with runOnUiThread.
			userMainNumber = UserPhoneNumManager.invokeGetUserMainPhoneNum();
			// Auto-login is tried when the lookup failed or the session id is flagged invalid. An
			// empty result shows a retry dialog that leads to settings, and a result not ending in
			// "SUCCESS" shows that text and opens login. Otherwise the lookup is repeated once.
			if (userMainNumber == null
					|| LoginUtils.IS_SID_INVALID) {
				final String ret = LoginUtils.invokeAutoLogin();
				if (TextUtils.isEmpty(ret)) {
					SplashActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
									mAlertDialog = CreateDialog
											.alertDialog(
													SplashActivity.this,
													getString(R.string.update_title),
													getString(R.string.relogin_error),
													new CancelUpdateClickListen(
															true),
													new RetrySetNetworkClickListen());

						}
					});

					return;

				}else if(!ret.endsWith("SUCCESS")){
					
					
					SplashActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
									new MyToast(SplashActivity.this).showinfo(ret);
									gotoAnotherActivity(GO_LOGIN, 0);
								

						}
					});	
					
					return;
				}else{
					userMainNumber = UserPhoneNumManager
							.invokeGetUserMainPhoneNum();
				}
				
			}
			// A null number with no network shows the retry dialog; with network, a null goes on
			// to the active-number check.
			if (userMainNumber == null	) {
				if(!CommonUtils.checkNetwork()){
					SplashActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mAlertDialog = CreateDialog
									.alertDialog(
											SplashActivity.this,
											getString(R.string.update_title),
											getString(R.string.relogin_error),
											new CancelUpdateClickListen(
													true),
											new RetrySetNetworkClickListen());
						}
					});				

					return;
				}
			}
			// An active last-used number logs the first history user name to analytics, saves the
			// main number and opens the main screen. Otherwise the numbers go in a Bundle under
			// MAIN_PHONENUMS to SelectPhoneNumActivity with the forwarded extras, and the splash
			// finishes.
			if(UserPhoneNumManager.lastUsePhoneNumIsActiva(userMainNumber)){
			
				TBSUtils.onLoginApiCallback(HistroyDataManager.getLoginHistroyUserNames(SplashActivity.this).get(0));
				HistroyDataManager.saveUserMainNum(DorsaRixApplication.mAppContext, DorsaRixApplication.mPhoneNum);
				gotoAnotherActivity(GO_MAIN, 0);
			}else{
				
				Intent intent = new Intent();
				Bundle localBundle = new Bundle();
				localBundle.putSerializable("MAIN_PHONENUMS",
						userMainNumber);
				intent.putExtra("MAIN_PHONENUMS", localBundle);
				intent.putExtra("URL", url);
				intent.putExtra("TITLE", title);
				intent.putExtra("ATB_ROOTURL", atbRootURL);
				intent.putExtra("JUMP_TAB_INDEX", jumpTabIndex);
				intent.setClass(SplashActivity.this,
						SelectPhoneNumActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
			
		

		}
	});
}

private class RetrySetNetworkClickListen implements OnClickListener {

	@Override
	public void onClick(View v) {

		Intent intent;
		// API levels above 10 open the general settings screen; older ones open the wireless
		// settings component directly.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName(
					"com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		startActivity(intent);
		AliDialog.dismiss(SplashActivity.this, mAlertDialog);
		// Marks the trip to settings so onResume reruns the lookup when the user returns.
		isSetNetwork = true;
	}
}

/**
 * 取消（强制时退出，否则继续）
 */
private class CancelUpdateClickListen implements OnClickListener {

	/**
	 * True finishes the activity (forced update or declined agreement); false continues to the
	 * phone-number lookup.
	 */
	private boolean forceUpdate;

	public CancelUpdateClickListen(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	@Override
	public void onClick(View v) {

		// Both dialogs are dismissed because the same listener class serves the update, agreement
		// and retry dialogs.
		AliDialog.dismiss(SplashActivity.this, mAlertDialog);
		AliDialog.dismiss(SplashActivity.this, mAgreementDialog);
		if (forceUpdate){
			finish();
		}else{
			getMainPhoneNumStatus();
		}
	}

}

/**
 * 确定升级
 */
private class UpdateConfirmClickListen implements OnClickListener {

	private boolean forceUpdate;

	public UpdateConfirmClickListen(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	@Override
	public void onClick(View v) {

			// Whatever the forceUpdate value, the update URL from mVersionResponseData is opened
			// with ACTION_VIEW and the splash finishes.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(mVersionResponseData
					.getUpdateUrl());
			intent.setData(content_url);
			SplashActivity.this.startActivity(intent);
			AliDialog.dismiss(SplashActivity.this, mAlertDialog);
			finish();

	}

}
/**
 * 同意协议
 */
private class AgreementConfirmClickListen implements OnClickListener {
	public AgreementConfirmClickListen() {
	}
	@Override
	public void onClick(View v) {
		// Agreement is saved only when the box is ticked, but init runs either way; an unticked
		// confirm proceeds this time and the dialog returns on the next launch.
		mCheckBox = (CheckBox) mAgreementDialog.findViewById(R.id.checkBox);
		if(mCheckBox.isChecked()){
			saveAgreement();
		}
		AliDialog.dismiss(SplashActivity.this, mAgreementDialog);
		init();
		}
	
}
private void goMain() {
	Intent intent = new Intent(SplashActivity.this, MainActivity.class);
	// Here the numbers are passed directly as ALL_PHONENUMS, unlike the picker path, which wraps
	// them in a Bundle.
	intent.putExtra("ALL_PHONENUMS", userMainNumber);
	intent.putExtra("URL", url );
	intent.putExtra("TITLE", title);
	intent.putExtra("ATB_ROOTURL", atbRootURL);
	intent.putExtra("JUMP_TAB_INDEX", jumpTabIndex);
	startActivity(intent);
	finish();
}

private void goGuide() {
	Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
	startActivity(intent);
	finish();
}

private void goLogin() {
	CommonUtils.gotoLogin();
	finish();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key is consumed so the user cannot leave the splash while routing is pending.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		return true;
	} else {
		return super.onKeyDown(keyCode, event);
	}
}


@Override
protected Dialog onCreateDialog(int id) {
	// Only DIALOG_DOWNLOAD_PROGRESS builds a dialog: a cancelable horizontal bar with a range of 0
	// to 100. Any other id returns null.
	switch (id) {
	case DIALOG_DOWNLOAD_PROGRESS:
		mProgressDialog = new ProgressDialog(SplashActivity.this);
		mProgressDialog.setMessage("正在下载...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		return mProgressDialog;
	default:
		return null;
	}
}

}
