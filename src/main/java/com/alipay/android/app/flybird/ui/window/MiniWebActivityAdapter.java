/*
 * Hosts a WebView inside a host activity to show one verified URL, optionally with a title bar and
 * a caller-supplied cookie. oncreate reads the intent extras, checks the URL, builds the WebView
 * through initUI and loads the page, and any failure along the way finishes the activity. After
 * each page finishes, its HTML is sent back through a JavaScript prompt, and onJsPrompt stores any
 * result code it finds and closes the activity. finish, and also onDestroy when the from_mcashier
 * extra was set, notify one thread waiting on FlybirdWindowManager.lock, so a blocked caller can
 * resume.
 */
package com.alipay.android.app.flybird.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.util.Utils;

import java.lang.reflect.Method;

public class MiniWebActivityAdapter extends IActivityAdapter {
	public static final String TYPE = "type";
	public static final String URL = "url";
	
	
	private WebView mWebView = null;
	private FrameLayout mFrameWebView = null;
	private String mUrl = "";
	private String mTitle = "";

	private TextView mTitltView = null;

	private String mCookie;
	/**
	 * Set from the "from_mcashier" extra; when true, initUI rewrites the user agent and onDestroy
	 * also notifies the waiting caller.
	 */
	private boolean isFromMCashier = false;
	
	/**
	 * The host activity passed to oncreate; every other method uses it, so none of them may run
	 * before oncreate.
	 */
	private Activity mActivity;
	
	@Override
	public void oncreate(Bundle savedInstanceState, Activity activity) {
		mActivity = activity;
		// Window features must be requested before setContentView, so this comes first.
		mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// A missing extras bundle, or any failure reading it, closes the activity before the URL
		// is checked.
		try {
			Bundle bundle = mActivity.getIntent().getExtras();
			if (bundle == null) {
				mActivity.finish();
				return;
			}

			mTitle = bundle.getString("title");
			mCookie = bundle.getString("cookie");
			isFromMCashier = bundle.getBoolean("from_mcashier");
			mUrl = bundle.getString("url");
		} catch (Exception e) {
			mActivity.finish();
			return;
		}

		// Only URLs accepted by Utils.isVerifyURL are loaded; anything else finishes the activity
		// without building the WebView.
		boolean isUrlValid = Utils.isVerifyURL(mUrl);

		if (!isUrlValid) {
			mActivity.finish();
			return;
		}

		GlobalContext.getInstance().init(
				mActivity.getApplicationContext(), MspConfig.create());

		mActivity.setContentView(ResUtils.getLayoutId("mini_web_view"));

        // Stretches the window to fill the screen with no horizontal margin.
        mActivity.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        mActivity.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        mActivity.getWindow().getAttributes().horizontalMargin = 0;
        
        // The page is loaded only after initUI has attached the WebView and set its clients and
        // cookie, so the first request already has the cookie and the result hooks in place.
        boolean ret = initUI();
		if (!ret) {
			mActivity.finish();
		} else {
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	@Override
	public void onResume() {
		
		
	}
	@Override
	public void onStop(){
	    GlobalContext.getInstance().setOnPauseSendFbTimeout(true);
	}

	@Override
    public boolean onBackPressed() {
	    // Back always closes the page instead of stepping through WebView history, and returning
	    // true marks the key as handled.
	    mActivity.finish();
	    return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key event to default handling.
		return false;
	}
	
	/**
	 * Returns the activity's AssetManager after trying to add the WebView provider's APK to it
	 * through the hidden addAssetPath method; lookup or invocation failures are only printed, and
	 * the manager is returned either way.
	 */
	private AssetManager getSelfAssets() {
		AssetManager def = null;
		try {
			Resources resources = mActivity.getResources();
			def = resources.getAssets();
			Method method = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
			addChromResources(def, method);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return def;
	}
	
	/**
	 * On API 21 and later, reads the WebView package name from the framework resource
	 * config_webViewPackageName, opens that package's context and invokes the given method on the
	 * given AssetManager with its sourceDir APK path; any exception is swallowed, and older
	 * versions do nothing.
	 */
	public void addChromResources(AssetManager instance, Method method) {
		if (Build.VERSION.SDK_INT >= 21) {
			try {
		        Resources resources = MspAssistUtil.getContext().getResources();
		        int resourceId = resources.getIdentifier("android:string/config_webViewPackageName", "string", "android");
		        String packageName = resources.getString(resourceId);
		        Context packageContext = mActivity.createPackageContext(packageName, 0);
		        ApplicationInfo applicationInfo = packageContext.getApplicationInfo();
		        method.invoke(instance, applicationInfo.sourceDir);
			} catch (Exception e) {
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private boolean initUI() {
		try {
			// Asset paths are added before the WebView is constructed; a failure creating the
			// WebView makes initUI return false, which finishes the activity.
			getSelfAssets();
			mWebView = new WebView(mActivity);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			return false;
		}
		// The cookie is stored against the page URL, with a sync on each side so the cookie store
		// is ready before loadUrl runs.
		if (!TextUtils.isEmpty(mCookie)) {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(mActivity);
			cookieSyncManager.sync();

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(mUrl,
					mCookie);

			CookieSyncManager.getInstance().sync();
		}
		mFrameWebView = (FrameLayout) mActivity
				.findViewById(ResUtils.getId("mini_webView_frame"));
		// The WebView is created in code and placed into the layout's frame rather than declared
		// in the layout.
		mFrameWebView.addView(mWebView);
		mWebView.setId(6666);
		final View backView = mActivity.findViewById(ResUtils.getId("title_back_layout"));
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mActivity.finish();
				}
			});
		}
		mTitltView = (TextView) mActivity.findViewById(ResUtils.getId("mini_web_title"));
		// An empty or missing title hides the whole title bar; otherwise the title text is shown.
		if (TextUtils.isEmpty(mTitle)) {
			View layoutView = mActivity
					.findViewById(ResUtils.getId("mini_web_title_layout"));
			if (layoutView != null) {
				layoutView.setVisibility(View.GONE);
			}
		} else {
			mTitltView.setVisibility(View.VISIBLE);
			mTitltView.setText(mTitle);
		}

		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setVerticalScrollbarOverlay(true);
		// For cashier launches the user agent keeps only the part before its first parenthesis and
		// appends the SDK's own agent string, so "Mozilla/5.0 (Linux...)" becomes "Mozilla/5.0 "
		// plus that string; without a parenthesis nothing changes.
		if (this.isFromMCashier) {
			WebSettings settings = mWebView.getSettings();
			String userAgent = settings.getUserAgentString();
			if (!TextUtils.isEmpty(userAgent)
					&& userAgent.indexOf("(") != -1) {
				userAgent = userAgent.substring(0,
						userAgent.indexOf("("));
				settings.setUserAgentString(userAgent+ MspConfig.create().getSdkUserAgent(mActivity.getApplicationContext()));
				settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			}
		}

		// DOM storage is enabled through reflection; if the method is missing the exception is
		// logged and storage stays off.
		if (Build.VERSION.SDK_INT >= 7) {
			try {
				Method method = mWebView.getSettings().getClass()
						.getMethod("setDomStorageEnabled", boolean.class);
				if (method != null) {
					method.invoke(mWebView.getSettings(), true);
				}
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view,
					int newProgress) {

			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				// Only prompts sent by the onPageFinished script start with "<head>"; any other
				// prompt is just cancelled.
				if (message.startsWith("<head>")) {
					if (message.contains(PAY_RESULT_TAG)) {
						int startPos = message.indexOf(PAY_RESULT_TAG);
						int endPos = message.indexOf("-->", startPos);
						if (endPos < 0) {
							result.cancel();
							return true;
						}
						// The code is the trimmed text between the tag and the next "-->", so
						// "<!--sdk_result_code: 42 -->" yields "42"; a tag with no closing marker
						// is cancelled without storing a result.
						String statusString = message.substring(startPos
								+ PAY_RESULT_TAG.length(), endPos);
						statusString = statusString.trim();
						Result.setH5Result(statusString);
						// Closing is posted with runOnUiThread only after the result has been
						// stored, so the result is in place when the activity goes away.
						Runnable action = new Runnable(){
							@Override
							public void run() {
								mActivity.finish();
							}};
						mActivity.runOnUiThread(action);												
					}
				}
				// Every prompt is cancelled and reported as handled, so the page never shows a
				// prompt dialog.
				result.cancel();
				return true;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// http and https links load in this WebView; any other scheme goes to the system
				// as an ACTION_VIEW intent, and when no app can take it the failure is only
				// logged. Returning true stops the WebView from loading the URL itself.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						mActivity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtils.printExceptionStackTrace(e);
					}
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Passes the page HTML to onJsPrompt, which looks for the pay result tag
				view.loadUrl("javascript:window.prompt('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				// Outside debug builds any SSL error cancels the load; debug builds defer to the
				// default WebViewClient handling.
				if (GlobalConstant.DEBUG) {
					super.onReceivedSslError(view, handler, error);
				}else{
					handler.cancel();
				}
			}

		});

		// Removes the three named JavaScript interfaces by reflection; if the method is absent the
		// exception is logged and setup still succeeds.
		try{
			Method searchBoxJavaBridge_ = mWebView
					.getClass().getMethod(
							"removeJavascriptInterface", String.class);
			if(searchBoxJavaBridge_ != null){
				searchBoxJavaBridge_.invoke(mWebView, "searchBoxJavaBridge_");
				searchBoxJavaBridge_.invoke(mWebView, "accessibility");
				searchBoxJavaBridge_.invoke(mWebView, "accessibilityTraversal");
			}
		}catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		
		return true;
	}
	
	@Override
	public void onDestroy(){
		// The WebView is detached from its frame before it is destroyed, its clients are cleared,
		// and both fields are nulled so a repeated onDestroy skips this work.
		if (mFrameWebView != null) {
			mFrameWebView.removeAllViews();
			mFrameWebView = null;
		}
		
		if (mWebView != null) {
			mWebView.setWebViewClient(null);
			mWebView.setWebChromeClient(null);
			mWebView.setDownloadListener(null);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (isFromMCashier) {
			notifyCaller();
		}
	}

	@Override
	public void finish() {
		// This override closes nothing itself; it only notifies the waiting caller.
		notifyCaller();
	}

	private void notifyCaller() {
		// notify needs the lock's monitor to be held; it wakes at most one thread waiting on
		// FlybirdWindowManager.lock, and any error is logged.
		synchronized (FlybirdWindowManager.lock) {
			try {
				LogUtils.record(4, "phonecashiermsp", "MiniWebActivity.notifyCaller", " MiniWebActivity notify caller");
				FlybirdWindowManager.lock.notify();
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}
	}

	/**
	 * Marker that onJsPrompt searches for in the page HTML; the result code follows it up to the
	 * next "-->".
	 */
	private static final String PAY_RESULT_TAG = "sdk_result_code:";
	
}
