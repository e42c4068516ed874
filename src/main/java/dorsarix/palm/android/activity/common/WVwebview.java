/*
 * Hosts a hybrid web page under a native title bar and carries out the UI actions that
 * WVShoppingJSBridge broadcasts. onCreate reads the URL and title extras, builds the layout and
 * starts loading with a waiting dialog that onPageFinished dismisses. UIReceiver is registered
 * once during view setup and removed in onDestroy. It reacts only while the activity is resumed,
 * so when one page opens another instance, only the foreground one handles broadcasts. Back
 * handling walks the web history except on two URL patterns, where it closes the activity instead.
 */
package dorsarix.palm.android.activity.common;

import dorsarix.palm.android.R;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;
import dorsarix.palm.android.widget.MyToast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.activity.BaseHybridActivity;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class WVwebview extends BaseHybridActivity {
	public TextView mTitleTextTV;
	private RelativeLayout mTitleBackIV;
	public  Activity mActivity;
	private LinearLayout mLinearLayout;
	public AliDialog mWaitingDialog;//转圈菊花
	private LocalBroadcastManager broadcastManager;
	/**
	 * Cleared in onPause and set in onResume; the receiver stays registered while paused but
	 * ignores every broadcast until the page is visible again.
	 */
	private boolean isVisiable=true; 
	private UIReceiver mUIReceiver;
	private View mTitleView;
	private String mMsg;
	private String title;
	public WVWebView mWVWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Set before super.onCreate so the window is configured before any content is attached.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );  
		super.onCreate(savedInstanceState);
		mActivity = this;
		//获取本地广播管理器
		broadcastManager = LocalBroadcastManager.getInstance(mActivity);
		Intent intent=getIntent();
		String url = intent.getStringExtra("URL");
		title=intent.getStringExtra("TITLE");
		// initView must run before setContentView because it builds mLinearLayout and puts the
		// base class's web view controller inside it.
		initView();
		setContentView(mLinearLayout);
	    mViewController.loadUrl(url);
	    showLoading();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume() {
		isVisiable=true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		isVisiable=false;
		super.onPause();
	}

	private void initView(){
		mTitleView =  LayoutInflater.from(mActivity).inflate(R.layout.top_title_bar, null);
		mLinearLayout=new LinearLayout(mActivity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Title bar takes the full width and 50 dp of height, and the web view fills the rest of
		// the vertical layout.
		mLinearLayout.addView(mTitleView, -1, DensityUtil.dip2px(mActivity, 50));
		mLinearLayout.addView(mViewController, -1, -1);
		mTitleTextTV=(TextView)mTitleView.findViewById(R.id.title_text);
		mTitleTextTV.setText(title);
		mTitleBackIV=(RelativeLayout)mTitleView.findViewById(R.id.title_back_iv);
		mTitleBackIV.setVisibility(View.VISIBLE);
		mTitleBackIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back in web history only when the current URL is known, contains neither
				// "/mtb.htm" nor "/paySuccess.", and there is history; otherwise the activity
				// closes, so those pages can't be backed out of within the web view.
				if(mViewController!=null&&mViewController.getWebview()!=null&&mViewController.getWebview().getUrl()!=null&&
					!mViewController.getWebview().getUrl().contains("/mtb.htm")&&!mViewController.getWebview().getUrl().contains("/paySuccess.")&&
					mWVWebView != null && mWVWebView.canGoBack()){
					mWVWebView.goBack();
				} else {
		    		finish();
		    	}
			}
		});
		mWVWebView= mViewController.getWebview();
		// Installs the client that routes special URLs and hides the loading dialog when a page
		// finishes.
		mViewController.getWebview().setWebViewClient(new MWebViewClient(mActivity));
		// Registration happens here, once per activity, and is undone in onDestroy.
		registerReceiver();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Same URL rule as the title-bar back button; when the web view does not take the back
	    // key, the base class handles it.
	    if (keyCode == KeyEvent.KEYCODE_BACK && mViewController!=null && mViewController.getWebview()!=null && mViewController.getWebview().getUrl()!=null&& 
	    		!mViewController.getWebview().getUrl().contains("/mtb.htm")&&!mViewController.getWebview().getUrl().contains("/paySuccess.")&& mWVWebView != null && mWVWebView.canGoBack()) {
	    	mWVWebView.goBack();
	        return true;
	      }else{
	          return super.onKeyDown(keyCode, event);
	      } 
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	private void showLoading(){
	    // A dialog that is already showing is kept, and no second one is made; otherwise the
	    // reference is replaced by a new one from CreateDialog.
	    if (mWaitingDialog == null || (mWaitingDialog != null && !mWaitingDialog.isShowing())){  
	    	mWaitingDialog= CreateDialog.waitingDialog(mActivity, "");
	    }   
	}
	private void hideLoading(){
	    if (mWaitingDialog != null && mWaitingDialog.isShowing()){  
	    	mWaitingDialog.dismiss();
	    }
	}
	private void openWebview(String url){
		Intent mIntent = new Intent(mActivity, WVwebview.class);
		ParamsParcelable params= new ParamsParcelable();
		// The new page runs with the JS bridge on, its navigation bar off and its own loading
		// indicator off, since this activity shows its own title bar and dialog.
		params.setJsbridgeEnabled(true);
		params.setNavBarEnabled(false);
		params.setShowLoading(false);
		mIntent.putExtra("URL", url);
		mIntent.putExtra("TITLE", getString(R.string.bar_app_name));
		mIntent.putExtra("PARAMS", params);
		startActivity(mIntent); 
	}
	private void openBrowser(String url){
		// Empty or null URLs are ignored, and a URL no installed app can open is silently dropped.
		if(TextUtils.isEmpty(url)){
			return;
		}
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            startActivity(intent);
        }catch(ActivityNotFoundException e){
        }
	}
    /****************** webview ********************/
    private class MWebViewClient extends WVWebViewClient {
		@SuppressWarnings("deprecation")
		public MWebViewClient(Context context) {
			super(context);
		}
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// URLs matching this pattern hide the title bar; every other URL shows it again.
    		if(url.contains(".alipay.")&&mTitleView!=null){
    			mTitleView.setVisibility(View.GONE);
    		}else{
    			mTitleView.setVisibility(View.VISIBLE);
    		}
    		// Order-detail links and the custom-scheme links are handed to one external package,
    		// or a toast asks the user to install it; true is returned in both cases, so the web
    		// view never loads them.
    		if (url.contains("mlapp/odetail")||url.startsWith("taobao://")) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                mIntent.setPackage("com.taobao.taobao");
                mIntent.addFlags(268435456);
                List<ResolveInfo> list = getPackageManager()
                        .queryIntentActivities(mIntent, 65536);
                if (list.size() > 0) {
                    startActivity(mIntent);
                } else {
                    Toast.makeText(WVwebview.this, "请先安装手机淘宝后打开", 0).show();
                }
                return true;
            } else{
            	return super.shouldOverrideUrlLoading(view, url);
        	}
		}
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		// Closes the waiting dialog started in onCreate or by a SHOW_LOADING broadcast.
    		hideLoading();
     		super.onPageFinished(view, url);
    	}
    }
     /******************IntentReceiver 广播的接收********************/ 
	public class UIReceiver extends BroadcastReceiver { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
			// Every instance on the back stack listens for the same actions, and this check limits
			// handling to the resumed one.
			if(isVisiable){
				// Null for actions sent without a "RESULT" extra; only the text, URL and login
				// actions use it.
				mMsg=intent.getStringExtra("RESULT");
				if(intent.getAction().equals("SHOW_LOADING")){
					showLoading();
				}else if(intent.getAction().equals("HIDE_LOADING")){
					hideLoading();
				}else if(intent.getAction().equals("SHOW_TOAST")){
					if(!TextUtils.isEmpty(mMsg)){
						new MyToast(mActivity).showinfo(mMsg);
					}
				}else if(intent.getAction().equals("SET_TITLE")){
					if(!TextUtils.isEmpty(mMsg)){
						mTitleTextTV.setText(mMsg);
			    	}
				}else if(intent.getAction().equals("OPEN_WEBVIEW")){
					openWebview(mMsg);
				}else if(intent.getAction().equals("OPEN_BROWSER")){
					openBrowser(mMsg);
				}else if(intent.getAction().equals("LOAD_URL")){
					// Reached after a successful auto-login; the URL is the backUrl the page
					// passed in.
					mWVWebView.loadUrl(mMsg);
				}else if(intent.getAction().equals("GOTO_LOGIN")){
					CommonUtils.loginOut(mActivity);
				}else if(intent.getAction().equals("WEBVIEW_BACK")){/*页面返回时调用*/
					// Unlike the back key, this page-requested back applies no URL exclusions.
					if(mWVWebView != null && mWVWebView.canGoBack()) {
			    		mWVWebView.goBack();
			    	} else {
			    		finish();
			    	}
				}else if(intent.getAction().equals("WEBVIEW_CLOSE")){/*页面关闭时调用*/
					finish();
				}
			} 
		} 
	}
	/**
	 * The receiver instance is reused if it exists; the ten actions listed match the broadcasts
	 * this activity handles.
	 */
	private void registerReceiver(){  
        if(mUIReceiver==null){  
        	mUIReceiver=new UIReceiver();  
        }   
        IntentFilter intentFilter=new IntentFilter();  
        intentFilter.addAction("SHOW_LOADING");
        intentFilter.addAction("HIDE_LOADING");
        intentFilter.addAction("SHOW_TOAST");
        intentFilter.addAction("SET_TITLE");
        intentFilter.addAction("OPEN_WEBVIEW");
        intentFilter.addAction("OPEN_BROWSER");
        intentFilter.addAction("LOAD_URL");
        intentFilter.addAction("GOTO_LOGIN");
        intentFilter.addAction("WEBVIEW_BACK");
        intentFilter.addAction("WEBVIEW_CLOSE");
        
        broadcastManager.registerReceiver(mUIReceiver, intentFilter); 
    }  
    private void unregisterReceiver(){  
       if(mUIReceiver != null){  
    	   broadcastManager.unregisterReceiver(mUIReceiver);
      }
    }
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing and stops broadcast delivery before the
		// activity is torn down.
		hideLoading();
		unregisterReceiver();
		super.onDestroy();
	}
}
