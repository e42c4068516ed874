/*
 * Picks a shared SSO account for an account type, confirms it with the server over Mtop when
 * needed, and reports the result to a listener, either directly or after a confirm dialog.
 * loginWithType drives the flow. It starts a background refresh of the whitelist and properties,
 * reads the local accounts, and filters them by the expiry that getSsoExpireTime reads from
 * preferences. It then reports at once, shows the dialog, or asks the server first. Every listener
 * result is posted to the main thread through mHandler, and the confirm view and dialog are cached
 * across calls. loginWithType and the properties refresh make blocking network calls, so they must
 * run off the main thread.
 */
package com.taobao.android.ssologinwrapper;

import android.accounts.AuthenticatorException;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.ComTaobaoMtopLoginSsoGetSsoViewInfoRequest;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.ComTaobaoMtopLoginSsoGetSsoViewInfoResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesRequest;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.ComTaobaoMtopLoginSsoInvalidSsoTokenRequest;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * SSO 登录相关功能封装。
 */
public class SsoLoginWrapper {
	/**
	 * Cached dialog; assembleDialog rebuilds it only when the caller passes a different context
	 * than the one recorded in mConfirmDialogContext.
	 */
	SsoLoginConfirmDialog mConfirmDialog;
	private Context mConfirmDialogContext;
	/**
	 * Shared content view, first built by assembleView with the application context; popDialog
	 * swaps it for any view the listener returns from onConfirmUIShowed.
	 */
	SsoLoginConfirmView mConfirmView;
	/**
	 * May be null: loginWithType then treats a fallback account as failed, and logout skips the
	 * server call.
	 */
	private ISsoRemoteRequestParam mBaseParam;
	private SsoLogin mSsoLogin;
	private Context mApplicationContext;
	/**
	 * Bound to the main looper, so each Runnable posted here, and every listener callback inside
	 * it, runs on the UI thread.
	 */
	public Handler mHandler;

	private static final String PRE_TIME_IN_MILLIS = "pretimestamp"; // 上一次更新时间
	/**
	 * Holds the expiry in milliseconds, because updateWhiteList multiplies the server's seconds by
	 * 1000 before storing.
	 */
	private static final String SSO_EXPIRE_TIME_IN_MILLIS_KEY = "ssotimestamp"; // sso
																				// 过期时间
	public static long SSO_EXPIRE_TIME_IN_MILLIS = 14 * 24 * 3600 * 1000l; // 默认过期时间2周
	/**
	 * Sent with each properties request; it is replaced only when a response is not 304 and
	 * carries signatures.
	 */
	private static final String PRE_REMOTE_VERSION = "remoteversion"; // 版本号
	private static final long WHITELIST_UPDATE_INTERVAL = 24 * 3600 * 1000; // 更新间隔：86400000ms
																			// = 1天
	private static final String USE_HTTPS_CONNECT = "userhttpsconnect";

	/**
	 * sharedPreference中的文件名SHARED_PREFS_SSO
	 */
	public final static String SHARED_PREFS_SSO = ".sso.whitelist";

	/**
	 * Sso 登录封装所需要的参数由子类继承之后提供
	 * 
	 * @see ISsoRemoteRequestParam
	 * 
	 * @param applicationContext
	 * @param ssoRemoteRequestParam
	 */
	public SsoLoginWrapper(Context applicationContext,
			ISsoRemoteRequestParam ssoRemoteRequestParam) {
		// mApplicationContext is later used for preferences, the app label, Mtop calls outside
		// login, and the confirm view.
		mSsoLogin = new SsoLogin(applicationContext);
		this.mApplicationContext = applicationContext;
		mHandler = new Handler(applicationContext.getMainLooper());
		this.mBaseParam = ssoRemoteRequestParam;
	}

	/**
	 * 按账号类型进行 sso 登录，不能在主线程调用
	 * 
	 * @param accountType
	 * @param needUI
	 * @param ctx
	 * @param listener
	 * @throws IOException
	 * @throws SsoManager.UnauthorizedAccessException
	 * @throws AuthenticatorException
	 * @throws CertificateException
	 */
	public void loginWithType(String accountType, boolean needUI, Context ctx,
			final SsoLoginResultListener listener) throws IOException,
			SsoManager.UnauthorizedAccessException, AuthenticatorException,
			CertificateException {
		// Fails fast on the main thread, because the remote check below blocks on syncRequest.
		if (Thread.currentThread().getId() == Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		// Below Honeycomb no dialog is shown, so popDialog reports the account straight to
		// onSsoLoginClicked.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			needUI = false;
		}
		final boolean isNeedUIFinal = needUI;
		final Context mContext = ctx;
		// 异步更新白名单
		asyncUpdateWhiteList();
		List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();
		Log.d("ssologin", "userInfos length = " + userInfos.size());
		// One-element array so the chosen account can be read from inside the Runnables;
		// localResult stays true unless an account of the requested type matched.
		final UserInfo[] calcuteUserInfos = new UserInfo[1];
		boolean localResult = true;
		long expireTimeInms = getSsoExpireTime();
		// 如果用户登录过，更取出对应于 accountType 的 UserInfo
		for (int i = 0; i < userInfos.size(); i++) {
			UserInfo user = userInfos.get(i);
			// The first unexpired account of the requested type wins. Failing that, on the last
			// pass the first account is taken as a fallback if unexpired. For example, with [A
			// type x valid, B type y expired] and type y, i=0 does not match, and i=1 has type y
			// but is expired and is the last entry, so A is chosen with localResult true. An empty
			// list skips the loop, leaving null.
			if (accountType.equals(user.mAccountType)
					&& isSsoValid(user.mTokenTimestamp, expireTimeInms)) {
				calcuteUserInfos[0] = user;
				localResult = false;
				break;
			} else if (calcuteUserInfos[0] == null
					&& (i == userInfos.size() - 1)
					&& isSsoValid(userInfos.get(0).mTokenTimestamp,
							expireTimeInms)) {
				calcuteUserInfos[0] = userInfos.get(0);
			}
		}
		// No account was usable, so the caller gets "sso:no_acount_matched" on the main thread.
		if (calcuteUserInfos[0] == null) {
			// 本地也无可用账号，直接走正常流程
			if (listener != null) {
				mHandler.post(new Runnable() {
					public void run() {
						listener.onFailedResult("sso:no_acount_matched");
					}
				});
			}
		} else if (!localResult) {
			// A token whose mShareApp equals this app's label is reported directly; one shared by
			// another app goes through popDialog.
			if (calcuteUserInfos[0].mShareApp != null
					&& calcuteUserInfos[0].mShareApp.equals(getAppName())) {
				postSsoLoginResultListener(listener, calcuteUserInfos[0]);
			} else {
				popDialog(isNeedUIFinal, mContext, calcuteUserInfos[0],
						listener);
			}
		} else {
			// Fallback path: the server must confirm the first account's token before it is
			// offered.
			boolean remoteResult = false;
			if (mBaseParam != null) {
				// 远端查询 ssoToken
				ComTaobaoMtopLoginSsoGetSsoViewInfoRequest remoteRequest = new ComTaobaoMtopLoginSsoGetSsoViewInfoRequest();
				remoteRequest.setUmidToken(mBaseParam.getUmidToken());
				remoteRequest.setApdid(mBaseParam.getApdid());
				remoteRequest.setSsoToken(calcuteUserInfos[0].mSsoToken);
				// Blocking request with business id 94, which every request in this class uses.
				MtopResponse response = Mtop
						.instance(ctx)
						.build(remoteRequest, mBaseParam.getTtid())
						.setBizId(94).syncRequest();
				if (response != null) {
					ComTaobaoMtopLoginSsoGetSsoViewInfoResponse ssoviewInfoResponse = (ComTaobaoMtopLoginSsoGetSsoViewInfoResponse) MtopConvert
							.mtopResponseToOutputDO(
									response,
									ComTaobaoMtopLoginSsoGetSsoViewInfoResponse.class);
					// The success flag is read only when the response converts and has data; the
					// name and logo then overwrite the in-memory UserInfo shown in the dialog.
					if (ssoviewInfoResponse != null && ssoviewInfoResponse.getData() != null) {
						remoteResult = response.isApiSuccess();
						calcuteUserInfos[0].mNick = ssoviewInfoResponse
								.getData().accountName;
						calcuteUserInfos[0].mPhotoUrl = ssoviewInfoResponse
								.getData().logo;
					}
				}
			}
			if (remoteResult) {
				popDialog(isNeedUIFinal, mContext, calcuteUserInfos[0],
						listener);
			} else {
				// 远端校验失败
				if (listener != null) {
					// Posted to the main thread like every other result.
					mHandler.post(new Runnable() {
						public void run() {
							listener.onFailedResult("sso:no_acount_matched");
						}
					});
				}
			}
		}
	}

	/**
	 * 本地退出账号，本地有缓存 ssoToken 时同时通知服务端作废该 ssoToken
	 * 
	 * @param nick
	 * @param accountType
	 * @return 本地退出成功且已通知服务端时返回 true
	 * @throws SsoManager.UnauthorizedAccessException
	 * @throws AuthenticatorException
	 * @throws IOException
	 */
	public boolean logout(String nick, String accountType)
			throws SsoManager.UnauthorizedAccessException, AuthenticatorException,
			IOException {
		// Empty nick or type returns false without touching local state.
		if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(accountType)) {
			return false;
		}
		String ssoToken = "";
		List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();
		// 如果用户登录过，更取出对应于 accountType 的 UserInfo
		for (UserInfo userInfo : userInfos) {
			if (nick.equals(userInfo.mNick)
					&& accountType.equals(userInfo.mAccountType)) {
				ssoToken = userInfo.mSsoToken;
			}
		}
		// Local logout runs even when no token was found; the server is told only if it succeeded
		// and the token, apdid and umid token are all non-empty.
		boolean logoutResult = mSsoLogin.logout(nick, accountType);
		// 本地删除成功，同时本地有 sso_token 缓存，远端进行退出登录
		if (logoutResult && mBaseParam != null && !TextUtils.isEmpty(ssoToken)
				&& !TextUtils.isEmpty(mBaseParam.getApdid())
				&& !TextUtils.isEmpty(mBaseParam.getUmidToken())) {
			ComTaobaoMtopLoginSsoInvalidSsoTokenRequest remoteRequest = new ComTaobaoMtopLoginSsoInvalidSsoTokenRequest();
			remoteRequest.setTtid(mBaseParam.getTtid());
			remoteRequest.setUmidToken(mBaseParam.getUmidToken());
			remoteRequest.setApdid(mBaseParam.getApdid());
			remoteRequest.setSsoToken(ssoToken);
			// 远端异步删除服务端存储的退出 sso_token
			Mtop.instance(mApplicationContext)
					.build(remoteRequest, mBaseParam.getTtid())
					.setBizId(94).asyncRequest();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取本地未过期的 sso 信息
	 * 
	 * @return 当没有符合条件的信息时，返回空列表。
	 * 
	 * @throws SsoManager.UnauthorizedAccessException
	 * @throws AuthenticatorException
	 */
	public List<UserInfo> getSsoUserInfos()
			throws SsoManager.UnauthorizedAccessException, AuthenticatorException {

		List<UserInfo> userInfos = mSsoLogin.peekSsoInfo(); // 获取所有账户信息
		List<UserInfo> tmpContainer = new ArrayList<UserInfo>();
		long expireTimeInms = getSsoExpireTime();
		// 移除本地过期的账号
		for (UserInfo userInfo : userInfos) {
			if (userInfo != null) {
				if (isSsoValid(userInfo.mTokenTimestamp, expireTimeInms)) {
					tmpContainer.add(userInfo);
				}
			}
		}
		return tmpContainer;
	}

	/**
	 * 在主线程回调登录结果
	 * 
	 * @param listener
	 * @param userinfo
	 */
	private void postSsoLoginResultListener(
			final SsoLoginResultListener listener, final UserInfo userinfo) {
		// Used when the token came from this app itself, so no dialog is shown.
		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onSsoLoginClicked(userinfo);
				}
			});
		}
	}

	private SsoLoginConfirmView assembleView(Context ctx, UserInfo userinfo) {
		// The view keeps the context it was first built with; later calls only swap the displayed
		// user.
		if (mConfirmView == null) {
			mConfirmView = new SsoLoginConfirmView(ctx);
		}
		mConfirmView.setUserInfo(userinfo);
		return mConfirmView;
	}

	private SsoLoginConfirmDialog assembleDialog(Context ctx,
			SsoLoginConfirmView contentView, final UserInfo userinfo,
			final SsoLoginResultListener listener) {
		// The dialog is built once per caller context with the content view of that call. A
		// replacement view returned by the listener on a later call with the same context is not
		// attached to it. The cancel and confirm callbacks are reset on every call, so only the
		// latest listener and user receive results.
		if (mConfirmDialog == null || mConfirmDialogContext != ctx) {
			// The shared content view may still sit in the old dialog's window; detach it first.
			if (contentView != null && contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			mConfirmDialog = new SsoLoginConfirmDialog(ctx, contentView);
			mConfirmDialogContext = ctx;
		}
		// Any cancel of the dialog is reported as "sso:cancel_clicked" to the latest listener.
		mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onFailedResult("sso:cancel_clicked");
				}
			}
		});
		// Each button dismisses the dialog before notifying, so a listener that reopens UI does
		// not find it still showing.
		mConfirmDialog.getContentView().setSsoLoginConfirmListener(
				new SsoLoginConfirmListener() {

					@Override
					public void onFinished() {
						mConfirmDialog.dismiss();
						if (listener != null) {
							listener.onSsoLoginClicked(userinfo);
						}
					}

					@Override
					public void onChangeAccountLogin() {
						mConfirmDialog.dismiss();
						if (listener != null) {
							listener.onFailedResult("sso:change_account_login");
						}
					}

					@Override
					public void onCanceled() {
						mConfirmDialog.dismiss();
						if (listener != null) {
							listener.onFailedResult("sso:cancel_clicked");
						}
					}
				});
		return mConfirmDialog;
	}

	private void popDialog(final boolean needUI, final Context ctx,
			final UserInfo userinfo, final SsoLoginResultListener listener) {
		// Runs on the main thread because views and dialogs are touched here; with needUI true and
		// no listener, the dialog is still shown but results go nowhere.
		mHandler.post(new Runnable() {
			public void run() {
				if (needUI) {
					assembleView(mApplicationContext, userinfo);
					if (listener != null) {
						SsoLoginConfirmView tmpResultConfirmView = listener
								.onConfirmUIShowed(mConfirmView);
						if (tmpResultConfirmView != null) {
							mConfirmView = tmpResultConfirmView;
						}
					}
					assembleDialog(ctx, mConfirmView, userinfo, listener)
							.Show();
				} else if (listener != null) {
					listener.onSsoLoginClicked(userinfo);
				}
			}
		});

	}

	/**
	 * 从服务端拉取最新白名单信息
	 * 
	 * @throws IOException
	 * @throws AuthenticatorException
	 * @throws SsoManager.UnauthorizedAccessException
	 */
	private void updateWhiteList() throws IOException, AuthenticatorException,
			SsoManager.UnauthorizedAccessException {
		// Default preferences of the app hold the refresh timestamp, version, HTTPS flag and
		// expiry.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mApplicationContext);
		long preTimeStamp = sp.getLong(PRE_TIME_IN_MILLIS, 0);
		String remoteVersion = sp.getString(PRE_REMOTE_VERSION, "");
		// 如果距离上次更新已经超过1天
		if (System.currentTimeMillis() - preTimeStamp > WHITELIST_UPDATE_INTERVAL) {
			ComTaobaoMtopLoginSsoGetSsoPropertiesRequest getSsoPropertiesRequest = new ComTaobaoMtopLoginSsoGetSsoPropertiesRequest();
			getSsoPropertiesRequest.setVersion(remoteVersion);
			getSsoPropertiesRequest.setPlatform(1l);
			MtopResponse response = Mtop
					.instance(mApplicationContext)
					.build(getSsoPropertiesRequest, mBaseParam.getTtid())
					.setBizId(94).syncRequest();
			if (response != null) {
				if (response.isApiSuccess()) {
					ComTaobaoMtopLoginSsoGetSsoPropertiesResponse ssoResponse = (ComTaobaoMtopLoginSsoGetSsoPropertiesResponse) MtopConvert
							.mtopResponseToOutputDO(response,
									ComTaobaoMtopLoginSsoGetSsoPropertiesResponse.class);
					if (ssoResponse != null && ssoResponse.getData() != null) {
						ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data = ssoResponse
								.getData();
						// For example, ssoExpireTime 604800 is stored as 604,800,000 ms. A value
						// of 0 stores 0, which getSsoExpireTime replaces with the default.
						sp.edit()
								.putBoolean(USE_HTTPS_CONNECT,
										data.httpsSupport)
								.putLong(SSO_EXPIRE_TIME_IN_MILLIS_KEY,
										data.ssoExpireTime * 1000L).commit();
						// 非304表示服务端版本号更新了，需要修改版本信息
						if (response.getResponseCode() != 304
								&& data.getSignatures() != null) {
							// Signatures are stored together with the server-corrected time.
							mSsoLogin.updateWhiteList(data.getSignatures(),
									SDKUtils.getCorrectionTimeMillis());
							sp.edit().putString(PRE_REMOTE_VERSION, data.version).commit();
						}
					}
					// Recorded after any API success, even when the data is missing. The
					// server-corrected time is preferred when positive; a failed response leaves
					// the old timestamp, so the next login retries.
					sp.edit()
							.putLong(
									PRE_TIME_IN_MILLIS,
									SDKUtils.getCorrectionTimeMillis() > 0 ? SDKUtils
											.getCorrectionTimeMillis() : System
											.currentTimeMillis()).commit();
				}
			}
		}
	}

	/**
	 * 在新线程中异步更新白名单
	 */
	@SuppressLint("InlinedApi")
	public void asyncUpdateWhiteList() {
		// Each call starts a fresh thread; checked failures are only printed and any other
		// exception is dropped, so login never sees refresh errors.
		new Thread() {
			public void run() {
				try {
					updateWhiteList();
				} catch (AuthenticatorException e) {
					e.printStackTrace();
				} catch (SsoManager.UnauthorizedAccessException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private String getAppName() {
		// This display label is what loginWithType compares with an account's mShareApp.
		String appName = mApplicationContext.getApplicationInfo().loadLabel(
				mApplicationContext.getPackageManager()).toString();
		return appName;
	}

	/**
	 * 分享 sso_token 到 sso 数据库
	 * 
	 * @param ssoToken
	 * @param nick
	 * @param photoUrl
	 * @param accountType
	 * @return
	 */
	public boolean shareSsoToken(String ssoToken, String nick,
			String photoUrl, String accountType)
			throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
		// Delegates to SsoLogin; callers register this app's token here so other apps can find it.
		return mSsoLogin.shareSsoToken(ssoToken, nick, photoUrl, accountType);
	}

	/**
	 * 注册一个 sso 状态变更的监听器
	 * 
	 * @param listener
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void regSsoStateListener(SsoStatesChangedListener listener) {
		mSsoLogin.regSsoStateListener(listener);
	}

	/**
	 * 注销 sso 状态变更的监听器
	 */
	public void unRegSsoStateListener() {
		mSsoLogin.unRegSsoStateListener();
	}

	public String alipayAccountType() {
		return mSsoLogin.alipayAccountType();
	}

	public String taobaoAccountType() {
		return mSsoLogin.taobaoAccountType();
	}

	/**
	 * 默认sso的过期时间为14天，后台可设置
	 */
	private long getSsoExpireTime() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mApplicationContext);
		// The stored value is in milliseconds; -1 marks a missing key.
		long expireTimeInSeconds = sp.getLong(SSO_EXPIRE_TIME_IN_MILLIS_KEY,
				-1);
		// 使用默认过期时间
		if (expireTimeInSeconds <= 0) {
			expireTimeInSeconds = SSO_EXPIRE_TIME_IN_MILLIS;
		}
		return expireTimeInSeconds;
	}

	/**
	 * 判断 sso_token是否在有效期内
	 * 
	 * @param ssoTimeStamp
	 *            sso发放时间
	 * @param expireTimeStamp
	 *            sso过期时限
	 * @return true 为有效
	 */
	private boolean isSsoValid(long ssoTimeStamp, long expireTimeStamp) {
		// ssoTimeStamp <=0 本地未记录时间
		return ssoTimeStamp <= 0
				|| System.currentTimeMillis() - ssoTimeStamp <= expireTimeStamp;
	}
}
