/*
 * Shows a web page in an activity and turns a visit to a fixed bridge address into an activity
 * result. onCreate reads the token, URL and security id from the launching intent, adds the bridge
 * address to the URL as a callback parameter, and creates the WebView. init runs after views are
 * bound: it attaches the WebView, configures settings, the title bar and both clients, then loads
 * the URL. Each navigation is then routed: sms links go to an external app, bridge URLs finish
 * with result 258 carrying their query parameters, agreement or flagged pages open in
 * HtmlActivity, and everything else loads in place.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.init.InsertCookieInit;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BundleUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 功能：简单的Webview
 * 
 * @FileName: com.ali.user.mobile.webview.WebViewActivity.java
 */
@EActivity(resName = "alimember_activity_webview")
public class WebViewActivity extends BaseActivity {
   public static final int NOTIFY_PAGE_START = 400;
   public static final int NOTIFY_PAGE_FINISH = 401;
   public static final int NOTIFY_PAGE_ERROR = 402;
   public static final int NOTIFY_TIME_OUT = 403;
   public static final int NOTIFY_SAVE_IMAGE_SUCCESS = 404;
   public static final int NOTIFY_SAVE_IMAGE_FAIL = 405;
   
   private static final String  Tag                    = "WebViewActivity";
   /**
    * Bridge address. addCallBack appends it to the start URL, and checkWebviewBridge treats any
    * navigation whose authority plus path match it as the page handing back a result.
    */
   protected static final String CALLBACK                                  =
                                                               "https://www.alipay.com/webviewbridge";
   @ViewById(resName = "titleBar")
   protected AUTitleBar mAPTitleBar;

   @ViewById(resName = "relativeLayout_webview")
   protected RelativeLayout mAPRelativeLayout;

   protected String mToken;

   protected String mUrl;

   protected String mSecurityId;

   /**
    * Static reference to the current activity, set in onCreate and cleared in onDestroy.
    */
   protected static Context mContext;
   
   protected WebView mWebView;
   
   /**
    * Lets onDestroy tear the WebView down at most once; the finally block clears it even when
    * teardown throws.
    */
   private boolean isWebviewAlive = true;
   
   /**
    * When false, LoginWebChromeClient ignores page titles and leaves the title bar as it is.
    */
   public boolean allowReadTitle = true;
   
   /**
    * Together with the app id, this decides whether a page title goes to the back button text or
    * to the title text.
    */
   protected boolean mNick = false;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mContext = this;
      mToken = getIntent().getStringExtra("token");
      mUrl = getIntent().getStringExtra("UrlKey");
      mUrl = addCallBack(mUrl);
      // getExtras() is used without a check, so the launching intent must carry extras; a missing
      // "UrlKey" leaves mUrl null, and webViewLoadUrl then loads nothing.
      mSecurityId = getIntent().getExtras().getString("securityId");
      createWebView();
   }
   

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The back key never reaches the default handling; it always finishes with RESULT_CANCELED.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         cancleOperation();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   protected void cancleOperation() {
      setResult(Activity.RESULT_CANCELED);
      finish();
   }


   private boolean isProtocalUrl(String url) {
	   // Exact string match only, so the same page with a query string or another scheme is not
	   // treated as an agreement page.
	   if("http://ab.alipay.com/agreement/contract.htm".equals(url)
			   || "http://www.taobao.com/go/chn/member/agreement.php".equals(url)){
		   return true;
	   }
	   
	   return false;
   }
   
   public String addCallBack(String url){
	   if(url!=null && url.indexOf(CALLBACK)<0){
		   if(url.indexOf("?")>-1){
			   url += "&callback="+CALLBACK;
		   }else{
			   url += "?callback="+CALLBACK;
		   }
	   }
	   return url;
   }
   
   /**
    * Every download is logged and handed to whatever app handles ACTION_VIEW for its URL; nothing
    * is downloaded inside the WebView.
    */
   private class MyWebViewDownLoadListener implements DownloadListener {  
       
       @Override
       public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {  
           
           AliUserLog.i("MyWebViewDownLoadListener", "url=" + url); 
           AliUserLog.i("MyWebViewDownLoadListener", "userAgent=" + userAgent); 
           AliUserLog.i("MyWebViewDownLoadListener", "contentDisposition=" + contentDisposition); 
           AliUserLog.i("MyWebViewDownLoadListener", "mimetype=" + mimetype); 
           AliUserLog.i("MyWebViewDownLoadListener", "contentLength=" + contentLength); 
           
           Uri uri = Uri.parse(url);  
           Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
           startActivity(intent);  
       }  
   }  


   protected void createWebView() {
      // On each touch-down the WebView reports a scroll change whose old and new positions are the
      // same, so onScrollChanged fires at the start of every touch.
      mWebView = new WebView(this) {
         @Override
         public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               onScrollChanged(mWebView.getScrollX(), mWebView.getScrollY(), mWebView.getScrollX(),
                       mWebView.getScrollY());
            }
            return super.onTouchEvent(event);
         }
      };
      // The WebView fills its container; it is added to mAPRelativeLayout later, in init, once
      // views are bound.
      RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
      mWebView.setLayoutParams(lpWebView);

   }

   /**
    * Relies on mWebView having been created in onCreate and on mUrl already carrying the callback
    * parameter.
    */
   @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
   @AfterViews
   protected void init() {
      mAPRelativeLayout.addView(mWebView);
      mWebView.setVerticalScrollbarOverlay(true);
      initTitleBar(mUrl);
      // 设置下载监听
      mWebView.setDownloadListener(new MyWebViewDownLoadListener());  
      WebSettings settings = this.mWebView.getSettings();
      // 不支持多窗口
      settings.setSupportMultipleWindows(false);
      // 支持javascript
      settings.setJavaScriptEnabled(true);
      // 不保存密码
      settings.setSavePassword(false);
      //不允许自动开启新窗口
      settings.setJavaScriptCanOpenWindowsAutomatically(false);

      settings.setDomStorageEnabled(true);

      // 设置缓存路径
      String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
              .getPath();
      settings.setAppCachePath(appCachePath);
      // 支持文件系统的访问
      settings.setAllowFileAccess(true);

      settings.setAppCacheEnabled(true);

      settings.setCacheMode(WebSettings.LOAD_DEFAULT);

      settings.setBuiltInZoomControls(false);
      // Calls setDomStorageEnabled a second time through reflection; any failure is only logged,
      // since DOM storage was already enabled directly above.
      if (Build.VERSION.SDK_INT >= 7) {
         try {
            Method enableStorage = mWebView.getSettings().getClass()
                    .getMethod("setDomStorageEnabled", boolean.class);
            if (enableStorage != null) {
               enableStorage.invoke(mWebView.getSettings(), true);
            }
         } catch (Exception e) {
            AliUserLog.e(Tag, "2.2 setDomStorageEnabled Failed!");
         }
      }
      // 设置chromClient
      setWebChromClient();

      // 设置webviewclient
      setWebViewClient();
      
	  // From API 17 on, these named JavaScript interfaces are removed before the first page loads,
	  // so pages cannot reach them.
	  if (Build.VERSION.SDK_INT >= 17) {  
	        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");  
	        mWebView.removeJavascriptInterface("accessibility");  
	        mWebView.removeJavascriptInterface("accessibilityTraversal");  
	    }  
      // 加载html
      webViewLoadUrl(mUrl);

   }


   /**
    * Only reads cookies and sets none. It turns on cookie acceptance, returns when the URL has no
    * cookies, and logs when a cookie whose name (the text before the first '=') equals
    * InsertCookieInit.INSERT_KEY is present.
    */
   public static void synCookies(Context context, String url) {
	      CookieSyncManager.createInstance(context);  
	      CookieManager cookieManager = CookieManager.getInstance();

	      cookieManager.setAcceptCookie(true);
	      String cookies = cookieManager.getCookie(url);
	      Log.e(Tag, "WebViewAcitivy : cookies present = " + (cookies != null));
	      if (cookies == null) {
	    	  return;
	      }
	      String[] temp = cookies.split(";");
	      for (String cookie : temp ) {
	    	  if(cookie.trim().split("=")[0].equals(InsertCookieInit.INSERT_KEY)){
	    		  AliUserLog.d(Tag, "cookie present: " + InsertCookieInit.INSERT_KEY); 
	    	  }
	        
	      }
   }
   
   @AfterViews
   protected void initBackButton() {
      mAPTitleBar.setBackButtonListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            cancleOperation();

         }
      });
      
   }

   private void initTitleBar(String mUrl) {

      // The close button is hidden for one app id, or when the intent sets "ShowCloseButton" to
      // false (the default is true). Otherwise it finishes without setting a result, which the
      // caller receives as RESULT_CANCELED.
      if(AppIdConfig.currentAppId().equals("TAOBAO") || !getIntent().getExtras().getBoolean("ShowCloseButton", true)){
    	  mAPTitleBar.setGenericButtonVisiable(false);
      }else{
    	  mAPTitleBar.setGenericButtonListener(new View.OnClickListener() {

    	         @Override
    	         public void onClick(View view) {
    	            finish();
    	         }
    	      });
      }
   }


   private void webViewLoadUrl(String url) {
      if (!TextUtils.isEmpty(url)) {
         mWebView.loadUrl(url);
      }
   }

   private void setWebChromClient() {
      mWebView.setWebChromeClient(new LoginWebChromeClient(this));
   }
   
   
   /**
    * Holds the activity only weakly, so the WebView's client does not keep a destroyed activity
    * alive; titles that arrive after the activity is gone are ignored.
    */
   static class LoginWebChromeClient extends WebChromeClient{
	   WeakReference<WebViewActivity> reference;
	   
	   public LoginWebChromeClient(WebViewActivity activity){
		   reference = new WeakReference<WebViewActivity>(activity);
	   }
	   
       public void onReceivedTitle(WebView view, String title) {
    	   WebViewActivity activity = reference.get();
    	   if(activity != null && activity.allowReadTitle){
	   			// For the app id checked here, and only while mNick is false, the page title
	   			// replaces the back button text instead of the title.
	   			if( AppIdConfig.currentAppId().equals("TAOBAO") && !activity.mNick){
	   				activity.mAPTitleBar.setBackButtonText(title);
	   			}else{
	   				activity.mAPTitleBar.setTitleText(title);
	   			}
    	   }
           super.onReceivedTitle(view, title);
       }
	   
   }
   
   private void setWebViewClient() {

      mWebView.setWebViewClient(new WebViewClient() {

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // sms links are opened with ACTION_VIEW before overrideUrlLoading is consulted.
            if (url.startsWith("sms:")) {
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	   try {
        		   startActivity(intent);
        	   } catch (Exception e) {
        		   AliUserLog.e(Tag, "sms exception" + url);
        	   }
        	   return true;
            }else{
	            super.shouldOverrideUrlLoading(view, url);
	            // Any exception from the routing logic is logged, and returning false then lets
	            // the WebView load the URL itself.
	            try {
	      			return overrideUrlLoading(view, url);
	      		} catch (Exception e) {
	      			AliUserLog.e(Tag, "webview内跳转地址有问题"+ url);
	      		} 
	            return false;
            }
         }
         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            AliUserLog.e(Tag, "证书校验失败，已取消加载！");

            // Every SSL error cancels the load, so no certificate problem is ever passed over.
            handler.cancel();
         }
      });

   }
   
	@SuppressLint("NewApi")
	protected boolean overrideUrlLoading(WebView view, final String url) {
		Uri uri = Uri.parse(url);
		Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
		if (bundle == null)
			bundle = new Bundle();
		String openInOtherWebView = bundle
				.getString("havana_mobile_reg_otherWebView");

		if (url.startsWith("sms:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				AliUserLog.e(Tag, "sms exception" + url);
			}
		} else if (checkWebviewBridge(url)) {
			if (!TextUtils.isEmpty(mSecurityId)) {
				bundle.putString("securityId", mSecurityId);
			}
			String action = bundle.getString("action");
			if (TextUtils.isEmpty(action) || "quit".equals(action)) {
				setResult(258,
						getIntent().putExtras(bundle));
				finish();
				return true;
			}
			return false;
		} else {

			// Agreement pages, and URLs with havana_mobile_reg_otherWebView=true, open in
			// HtmlActivity while this page stays where it is; all other URLs load in this WebView.
			// All three paths return true.
			if (isProtocalUrl(url)) {
				Intent intentHtmlActivity = new Intent();
				intentHtmlActivity.setClass(this, HtmlActivity.class);
				intentHtmlActivity.putExtra(HtmlActivity.URL, url);
				startActivity(intentHtmlActivity);
			} else if (openInOtherWebView != null
					&& "true".equals(openInOtherWebView)) {
				Intent intentHtmlActivity = new Intent();
				intentHtmlActivity.setClass(this, HtmlActivity.class);
				intentHtmlActivity.putExtra(HtmlActivity.URL, url);
				startActivity(intentHtmlActivity);
			}else{
                view.loadUrl(url);
			}
		}

		return true;
	}
   
   protected void sendBroadCast(Intent intent){
	   // The broadcast stays inside the app, sent through LocalBroadcastManager on the application
	   // context.
	   LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);   
   }
   
   protected boolean checkWebviewBridge(String url) {
	   Uri uri = Uri.parse(url);
	   String urlstart = uri.getAuthority() + uri.getPath();
	   Uri callback = Uri.parse(CALLBACK);
	   String callbackStart = callback.getAuthority() + callback.getPath();
	   return callbackStart.equals(urlstart);
   }
   
   @Override
   public void onDestroy() {

      // Detaches the WebView from its parent before destroying it. Any Throwable is printed and
      // swallowed, so super.onDestroy always runs.
      if (isWebviewAlive) {
         try {
            mAPRelativeLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mContext = null;
         } catch (Throwable t) {
            t.printStackTrace();
         } finally {
            isWebviewAlive = false;
         }
      }
      super.onDestroy();
   }
}
