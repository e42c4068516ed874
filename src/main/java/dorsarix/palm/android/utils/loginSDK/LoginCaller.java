/*
 * Extends the SDK's default login caller so that after login the app does its own setup off the
 * main thread and then routes the user by their main phone number. filterLogin starts an
 * AsyncTask. Its background step registers push and device data, parses the login payload, shares
 * the SSO token, injects session cookies, registers the Mtop session and fetches the main phone
 * numbers into mUserMainNumber. onPostExecute then calls superPreFinishLogin, which runs the
 * parent's filterLogin and picks a screen from that field. The field is written on the worker
 * thread and read on the main thread, and AsyncTask orders the write before the read.
 */
package dorsarix.palm.android.utils.loginSDK;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.activity.entry.SelectPhoneNumActivity;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.HistroyDataManager;
import dorsarix.palm.android.utils.LoginUtils;
import dorsarix.palm.android.utils.TBSUtils;
import dorsarix.palm.android.utils.UserPhoneNumManager;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.DefaultLoginCaller;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.alibaba.fastjson.JSON;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.ssologinwrapper.SsoLoginWrapper;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.statistic.TBS;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;

import mtopsdk.mtop.intf.Mtop;

/**  
 * @Description: login回调处理
 *
 */
public class LoginCaller extends DefaultLoginCaller{
	/**
	 * Built once per caller with the application context and the default request parameters, and
	 * used to share the SSO token after login.
	 */
	private SsoLoginWrapper ssoLoginWrapper;
	/**
	 * Written in doInBackground and read in getMainPhoneNumStatus; it keeps the last fetch result,
	 * which may be null.
	 */
	private MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData mUserMainNumber;

	public LoginCaller(){
		ssoLoginWrapper = new SsoLoginWrapper(DataProviderFactory.getApplicationContext(), new DefaultSsoRemoteRequestParam());
	}

	/**
	 * Runs the parent's filterLogin first. It then navigates only when the response and its
	 * returnValue are non-null, so a null response skips navigation entirely.
	 */
	public void superPreFinishLogin(final MtopMloginServiceLoginResponseData unifyLoginRes, final AbsNotifyFinishCaller notifyCaller){
		super.filterLogin(unifyLoginRes, notifyCaller);
		if(unifyLoginRes != null && unifyLoginRes.returnValue != null){
			getMainPhoneNumStatus();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ali.user.mobile.login.DefaultLoginCaller#filterLogin(com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData, com.ali.user.mobile.login.AbsNotifyFinishCaller)
	 */
	@Override
	public void filterLogin(final MtopMloginServiceLoginResponseData unifyLoginRes, final AbsNotifyFinishCaller notifyCaller) {
		// Network and SDK work goes in doInBackground, and the parent flow and screen changes are
		// deferred to onPostExecute on the main thread.
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// These registrations run on every call, even when the response is null or carries
				// no data.
				LoginUtils.registerDeviceId();
				TaobaoRegister.register(DorsaRixApplication.mAppContext,
						CommonUtils.getAppKey(),
						CommonUtils.getAppSecret(),
						DorsaRixApplication.mAppContext.getString(R.string.ttid));
				// The cast assumes returnValue is a LoginReturnData, and the whole setup block is
				// skipped when its data string is null.
				if(unifyLoginRes != null && unifyLoginRes.returnValue != null && ((LoginReturnData)unifyLoginRes.returnValue).data != null){
					LoginReturnData loginData = (LoginReturnData)unifyLoginRes.returnValue;
					// Fields absent from the JSON payload keep their defaults, null or 0.
					LoginResponseData data = JSON.parseObject(loginData.data, LoginResponseData.class);
					// 保存该用户的登陆名到本地
					HistroyDataManager.saveLoginHistroyUserName(DorsaRixApplication.mAppContext, data.nick);
					// 打点：updateUserAccount设置用户nick和id
					TBS.updateUserAccount(data.nick, data.userId);
					// 推送别名为用户ID（与LoginUtils.bindAgooUserNick一致）
					TaobaoRegister.setAlias(DorsaRixApplication.mAppContext, data.userId);
					// 上报登录结果到安全中台
					DeviceSecuritySDK.getInstance(DorsaRixApplication.mAppContext).sendLoginResult(data.nick);
					// 更新安全中台nick
					SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(DorsaRixApplication.mAppContext);
					// Either the manager or its collection component may be null, so each is
					// checked before setNick.
					if (null != sgMgr) {
						IDataCollectionComponent comp = sgMgr.getDataCollectionComp();
						if (null != comp) {
							comp.setNick(data.nick);
						}
					}
					// 共享ssoToken
					String ssoToken = loginData.ssoToken;
					// Sharing is skipped for a null or empty token. The two caught SSO exceptions
					// are only printed, so the session setup below still runs.
					if(!TextUtils.isEmpty(ssoToken)){
						try {
							ssoLoginWrapper.shareSsoToken(loginData.ssoToken, loginData.taobaoNick, "", ssoLoginWrapper.taobaoAccountType());
						} catch (SsoManager.UnauthorizedAccessException e) {
							e.printStackTrace();
						} catch (AuthenticatorException e) {
							e.printStackTrace();
						}
					}
					// 更新用户session
					LoginUtils.updateUserSession(data);
					// 更新登录用户的session信息
					Context applicationContext = DataProviderFactory.getApplicationContext();
					String[] cookies = data.cookies;
					SessionManager sessionManager = SessionManager.getInstance(applicationContext);
					String[] ssoDomainList = sessionManager.getSsoDomainList();
					// The payload cookies are injected for every domain in the session manager's
					// SSO domain list.
					sessionManager.injectCookie(cookies, ssoDomainList);
					SessionManager.getInstance(applicationContext).setLoginToken(data.autoLoginToken);
					// 上报登录结果到TBSdk
					TBSUtils.onLoginApiCallback(data.nick);
					// 保存该用户的登陆名到本地
					HistroyDataManager.saveLoginHistroyUserName(DorsaRixApplication.mAppContext, data.nick);
					// 注册mtop session信息
					Mtop mtopInstance = Mtop.instance(DataProviderFactory.getApplicationContext());
					// Hands sid, ecode and userId to the Mtop instance for the application
					// context.
					mtopInstance.registerSessionInfo(data.sid, data.ecode, data.userId);
					if(loginData.deviceToken != null){
						String token_key = loginData.deviceToken.key;
						String token_salt = loginData.deviceToken.salt;
					}					
				}
				// The main numbers are fetched here, off the main thread, for onPostExecute.
				if(unifyLoginRes != null && unifyLoginRes.returnValue != null){
					// Blocking fetch of the user's numbers; a null result later makes the main
					// thread show the error toast.
					mUserMainNumber = UserPhoneNumManager.invokeGetUserMainPhoneNum();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs after doInBackground returns, so mUserMainNumber is already set when the
				// parent flow and navigation use it.
				superPreFinishLogin(unifyLoginRes, notifyCaller);
			}
			
		}.execute();
		
	}

	/**
	 * 获取用户主副号码激活状态
	 */
	private void getMainPhoneNumStatus() {
		// Runs on the main thread from onPostExecute with the numbers that doInBackground fetched.
		if (mUserMainNumber != null) {
			// If the last-used number is active, it is saved as the main number and the user goes
			// to MainActivity. Otherwise the user goes to SelectPhoneNumActivity to choose another
			// main number.
			if (UserPhoneNumManager.lastUsePhoneNumIsActiva(mUserMainNumber)) {
				// 将此主号码保存在本地
				HistroyDataManager.saveUserMainNum(
						DorsaRixApplication.mAppContext,
						DorsaRixApplication.mPhoneNum);
				Intent intent = new Intent();
				// 将当前用户的所有号码传到主页
				intent.putExtra("ALL_PHONENUMS", mUserMainNumber);
				intent.setClass(DorsaRixApplication.mAppContext,
						MainActivity.class);
				// The start comes from the application context, not an Activity, so Android
				// requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DorsaRixApplication.mAppContext.startActivity(intent);

			} else {// 主号码所用不正常，跳转切换主号码页面
				Intent intent = new Intent();
				// Unlike the MainActivity branch, the numbers are wrapped in a Bundle under
				// MAIN_PHONENUMS, so the receiving screen reads a Bundle extra.
				Bundle localBundle = new Bundle();
				localBundle.putSerializable("MAIN_PHONENUMS", mUserMainNumber);
				intent.putExtra("MAIN_PHONENUMS", localBundle);
				intent.setClass(DorsaRixApplication.mAppContext,
						SelectPhoneNumActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DorsaRixApplication.mAppContext.startActivity(intent);

			}
		} else {
			// A null fetch result leaves the user on the current screen with only a long toast.
			Toast
					.makeText(
							DorsaRixApplication.mAppContext,
							R.string.get_main_phonenum_error, Toast.LENGTH_LONG)
					.show();
		}
	}

}
