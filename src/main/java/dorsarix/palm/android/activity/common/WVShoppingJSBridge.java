/*
 * Bridges JavaScript calls from a hybrid web page to native behaviour, mostly by turning each
 * named action into a local broadcast that WVwebview's receiver acts on. execute parses the JSON
 * params, picks one value out of them where the action needs it, and sends a matching broadcast
 * intent with that value in the "RESULT" extra. The two device-info actions instead answer through
 * the callback. Login requests are throttled by a shared timestamp, and the auto-login attempt
 * runs on the application's executor before it broadcasts either a URL to load or a login
 * redirect.
 */
package dorsarix.palm.android.activity.common;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.utils.LoginUtils;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.NetWork;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WVShoppingJSBridge extends WVApiPlugin{
  /**
   * Replaced on every execute call; when params is not valid JSON it becomes an empty object, so
   * every get() below throws and the value falls back to "".
   */
  private JSONObject mJSONObject;
  /**
   * Holds the value pulled from the params for the current action and is overwritten by each call.
   */
  private String mResult = "";
 
  @Override
  public boolean execute(String action, String params, final WVCallBackContext callback) {
	  
	  try {
		  mJSONObject = new JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
			mJSONObject = new JSONObject();
		}

	  // Broadcast-only actions return true without ever calling the callback; the page gets no
	  // success or error for them.
	  if("showLoading".equals(action)){
		  Intent mIntent = new Intent("SHOW_LOADING"); 
		  LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(mIntent);
	  }else if("hideLoading".equals(action)){
		  Intent mIntent = new Intent("HIDE_LOADING"); 
		  LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(mIntent);
	  }else if("setCustomPageTitle".equals(action)){
			try {
				mResult = (String) mJSONObject.get("txt");
			} catch (JSONException e) {
				e.printStackTrace();
				mResult = "";
			}
			Intent mIntent = new Intent("SET_TITLE"); 
			mIntent.putExtra("RESULT", mResult);
		    LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(mIntent);
	  }else if("getJSCallback".equals(action)){
			try {
				mResult = (String) mJSONObject.get("result");
			} catch (JSONException e) {
				e.printStackTrace();
				mResult = "";
			}
			// Only "wv_back" means go back; any other value, including a missing one (""), closes
			// the page.
			if("wv_back".equals(mResult)){
				LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(new Intent("WEBVIEW_BACK")); 
			}else if("wv_close".equals(mResult)){
				LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(new Intent("WEBVIEW_CLOSE"));
			}else{
				LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(new Intent("WEBVIEW_CLOSE"));
			}
	  }else if("goToApp".equals(action)){
		    LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(new Intent("GOTO_APP"));
	  }else if("goToLogin".equals(action)){//调用登录
			try {
				mResult = (String) mJSONObject.get("backUrl");
			} catch (JSONException e) {
				e.printStackTrace();
				mResult = "";
			}
			// A second login request within a minute of the last recorded one skips auto-login and
			// goes straight to the login page.
			if(isFastDoubleLogin()&&mLastLoginTime!=0){//短时间内重复登录时直接跳转登录页
				LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(new Intent("GOTO_LOGIN")); 
			}else{
				// Copied into a final local because mResult can be overwritten by later execute
				// calls before the background task runs.
				final String backUrl = mResult;
				// Auto-login blocks, so it runs off the calling thread; LocalBroadcastManager
				// delivers the result to receivers on the main thread.
				DorsaRixApplication.executorService.submit(new Runnable()
				{
					public void run()
					{
						String string = LoginUtils.invokeAutoLogin();
		  		    	// Any reply that contains "SUCCESS" counts as logged in and reloads the
		  		    	// page at backUrl; an empty or other reply sends the user to login.
		  		    	if (!TextUtils.isEmpty(string) && string.contains("SUCCESS")){
		  		    		Intent mIntent = new Intent("LOAD_URL");
		  		    		mIntent.putExtra("RESULT", backUrl);
		  		    	    LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(mIntent);
		  		    	}else{
		  		    		LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(new Intent("GOTO_LOGIN")); 
		  		    	}
				    }
				});
			}
	  }else if("toast".equals(action)){
			try {
				mResult = (String) mJSONObject.get("txt");
			} catch (JSONException e) {
				e.printStackTrace();
				mResult = "";
			}
			Intent mIntent = new Intent("SHOW_TOAST"); 
			mIntent.putExtra("RESULT", mResult);
		    LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(mIntent);
	  }else if("openWebView".equals(action)){
			try {
				mResult = (String) mJSONObject.get("url");
			} catch (JSONException e) {
				e.printStackTrace();
				mResult = "";
			}
			Intent mIntent = new Intent("OPEN_WEBVIEW"); 
			mIntent.putExtra("RESULT", mResult);
		    LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(mIntent);
	  }else if("openBrowser".equals(action)){
			try {
				mResult = (String) mJSONObject.get("url");
			} catch (JSONException e) {
				e.printStackTrace();
				mResult = "";
			}
			Intent mIntent = new Intent("OPEN_BROWSER"); 
			mIntent.putExtra("RESULT", mResult);
		    LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext).sendBroadcast(mIntent);
	  }else if("logout".equals(action)){//登出不做处理
	  }else if ("getEncryptedDevAndEnvInfo".equals(action)) {
		  getEncryptedDevAndEnvInfo(callback, params);
		} else if ("getDeviceInfo".equals(action)) {
		  getDeviceInfo(callback, params);
		} else {  
			// Unknown actions report "noSuchMethod" and return false; every handled action,
			// including the no-op logout, returns true.
			callback.error("noSuchMethod");
			return false;
		}
	  return true;
  }

	/**
	 * Re-parses the raw params and reads "key" with optString, which yields "" when it is missing,
	 * so a missing key, an empty key or bad JSON all end in RET_PARAM_ERR.
	 */
	private void getEncryptedDevAndEnvInfo(WVCallBackContext callback, String p) {
	  String key = "";
	  try {
		  JSONObject jsObject = new JSONObject(p);
		key = jsObject.optString("key");
	  } catch (JSONException e) {
		e.printStackTrace();
	  }
		if (TextUtils.isEmpty(key)) callback.error(WVResult.RET_PARAM_ERR);
		else
		  try {
			  SecurityGuardManager mgr = SecurityGuardManager.getInstance(
		              new ContextWrapper(mContext));
		    IDataCollectionComponent dataCollection = mgr.getDataCollectionComp();

		    // Any failure while getting the component or encrypting is caught below and reported
		    // as a plain error with no detail.
		    String strEncrypted = dataCollection.getEncryptedDevAndEnvInfo(16, key);
		    WVResult result = new WVResult();
		    result.addData("encryptedInfo", strEncrypted);
		    callback.success(result);
		  } catch (Exception e) {
		    e.printStackTrace();
		    callback.error();
		  }
    }

	/**
	 * Answers synchronously with a JSON object string; every value is a string, with isDorsarix
	 * always "1" and the SDK level as text, for example "23".
	 */
	public final void getDeviceInfo(WVCallBackContext context, String params) {
		String deviceId = LoginUtils.getDeviceId();
	    String ttid = this.mContext.getString(R.string.ttid);
	    String network = NetWork.getNetConnType(this.mContext);

	    Map map = new HashMap();
	    map.put("deviceID", deviceId);
	    map.put("isDorsarix", "1");
	    map.put("ttid", ttid);
	    map.put("network", network);
	    map.put("sdkversion", Build.VERSION.SDK_INT+"");

	    context.success(JSON.toJSONString(map));
	}
	
	 private long mLastLoginTime = 0;//短时间内双击登陆
	  /**
	   * Example: the first call sees mLastLoginTime 0, so d is the whole clock value, it records
	   * now and returns false. A call 30 s later gives d = 30000 and returns true without
	   * updating. A call 70 s after the recorded time returns false and records again.
	   */
	  private boolean isFastDoubleLogin() {
		    long time = System.currentTimeMillis();
		    
		    long d = time - mLastLoginTime;

		    if ((0L < d) && (d < 60000L)) {
		      return true;
		    }

		    // The time is recorded only for calls that are not fast, so the one-minute window
		    // counts from the last auto-login attempt, not from the latest click.
		    mLastLoginTime = time;

		    return false;
	 }
}
