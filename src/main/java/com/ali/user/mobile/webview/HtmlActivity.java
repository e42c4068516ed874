/*
 * Shows a web page whose address comes from the launching intent's url extra, in a layout with a
 * title bar, progress bar and WebView. onCreate finds the views, configures the WebView and wires
 * listeners in that order, then loads the address, because each step needs the views found first.
 * Link taps go through processCustomLogic, which hands non-web schemes to another app and closes
 * this screen.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/**
 * 显示嵌入网页的基类
 *
 */
@SuppressLint("NewApi")
public class HtmlActivity extends Activity{


	public static String URL = "url";
	public static String TITLE = "title";

    /**
     * Both title fields point to the same title_bar view, so a back listener set on one applies to
     * the other.
     */
    protected AUTitleBar mRegisterTitle;
    protected AUTitleBar mTitleBar;
    protected WebView webView;
    protected ProgressBar mProgressBar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimember_activity_html);
		initViews();
		initWebView();
		initViewListeners();
		String url = getIntent().getStringExtra(URL);
		webView.loadUrl(url);
	}

	protected void initViews(){
		mRegisterTitle = (AUTitleBar) findViewById(R.id.title_bar);
		mTitleBar = (AUTitleBar) findViewById(R.id.title_bar);
		mTitleBar.setVisibility(View.VISIBLE);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.htmlView);
	}

	protected void initViewListeners(){

		// Only when the current app id is "TAOBAO" does the back button close this activity;
		// otherwise no listener is set.
		if(AppIdConfig.currentAppId().equals("TAOBAO")) {
			mRegisterTitle.setBackButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HtmlActivity.this.finish();
				}
			});
		}
	}

	protected void setWebChromeClient(){
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Values 0 to 99 show the bar at that progress, and anything else hides it: 45
				// shows 45, while 100 hides the bar.
				if (newProgress >= 0 && newProgress < 100) {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				} else {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		registerShouldOverrideUrlLoading();
		setWebChromeClient();
		try {
	        // Removes these named JavaScript bridges; a failure is only printed, so setup
	        // continues.
	        webView.removeJavascriptInterface("searchBoxJavaBridge_");
	        webView.removeJavascriptInterface("accessibility");
	        webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void registerShouldOverrideUrlLoading() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result means the custom logic handled the URL, so the WebView does not
                // load it.
                boolean bRet = processCustomLogic(view, url);
                if (bRet) {
                    return bRet;
                }
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	protected boolean processCustomLogic(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (uri != null) {

			// Any scheme other than http, https or file, such as "tel:123", goes to an ACTION_VIEW
			// intent, and the activity then closes.
			if (!uri.getScheme().equals("http") && !uri.getScheme().equals("https") && !uri.getScheme().equals("file")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					closeWebView();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					// Returning true even when no app can open the URI keeps the WebView from
					// loading it.
					return true;

				}
			}
		}
		return false;
	}

	protected void closeWebView(){
		runOnUiThread( new Runnable() {
			public void run() {
				finish();
			}
		});
	}
}
