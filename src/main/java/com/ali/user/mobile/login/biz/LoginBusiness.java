/*
 * Runs the account login flow for a login or bind screen. The login request runs on a background
 * AsyncTask, server state is copied back into the shared LoginParam, and the response goes through
 * filter(), which acts on actionType: success handling, a web page, a dialog, a toast or a
 * check-code image reload. It also fetches password-recovery and registration URLs in the
 * background and opens the matching screens. The attached activity, fragment and history manager
 * are held until release() clears them; after that, background tasks cancel themselves through
 * checkCancel and the UI helpers do nothing. Results leave through the LoginResultFilter
 * callbacks, the login caller, and local FAIL or SUCCESS broadcasts.
 */
package com.ali.user.mobile.login.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.filter.LoginFilter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity_;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.asologin.LoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one screen, and it is also the LoginFilter that judges login responses. Its
 * fields are read on AsyncTask background threads as well as the UI thread.
 */
public class LoginBusiness implements ILoginBusiness, LoginFilter {
	protected static final String TAG = "LoginBusiness";
    /**
     * Set only by a CHECKCODE response in filter(), then read by reloadCheckCode on a background
     * thread.
     */
    private String mCheckCodeUrl;
    /**
     * The constructor overwrites this default. Its type string is written into every request that
     * login() sends.
     */
    private LoginType mLoginType = LoginType.TAOBAO_ACCOUNT;
    /**
     * Replaced only when login() receives a non-null param. Otherwise the same object is reused,
     * so scene, token, checkCodeId and externParams carry over from one attempt to the next.
     */
    protected LoginParam mLoginParam;
    protected BaseFragmentActivity mAttachedActivity;
    protected LoginHistoryOperater mHistoryManager;
    BaseFragment mAttachedFragment;
    UrlFetchService mUrlFetchService;
    Object mLock = new Object();
    Boolean isAlibabaComp = false;
    public long mClickStartTime;
    public String registAccount;
    /**
     * Passed to onSuccess and put in the SUCCESS broadcast as "from_register".
     */
    public boolean isFromRegist;
    public boolean utFromRegist;
    /**
     * A static cache shared by all instances. Every getApiRefer call rewrites it.
     */
    private static String apiRefer = null;
	/**
	 * May be null, and every use is null-checked. When it is null, notifySuccessPost reports a
	 * success to the login caller instead.
	 */
	private LoginResultFilter mLoginResultFilter;
    public LoginBusiness(BaseFragmentActivity activity, LoginType loginType, LoginResultFilter filter, BaseFragment context) {
    	mLoginParam = new LoginParam();
        this.mAttachedActivity = activity;
        this.mLoginType = loginType;
        this.mLoginResultFilter = filter;
        this.mAttachedFragment = context;
        // Both services are process-wide singletons, so releasing this object does not release
        // them.
        this.mUrlFetchService = UrlFetchServiceImpl.getInstance();
        this.mHistoryManager = LoginHistoryOperater.getInstance();
    }

    /**
     * After this, checkCancel cancels any task that reaches it, and toast, progress and alert
     * calls do nothing. The result filter and mLoginParam are kept, so result-filter callbacks
     * from tasks already past that check can still run.
     */
    public void release() {
        this.mAttachedActivity = null;
        mHistoryManager = null;
        mAttachedFragment = null;
    }

    @Override
    public void reloadCheckCode(){
        AsyncTask<Void, Void, Drawable> asyncTask = new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... voids) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no refresh
                // callback follows a cancel.
                if (checkCancel(this))
                    return null;
                return DrawableUtil.getDrawableFromUrl(mCheckCodeUrl);
            }

            @Override
            protected void onPostExecute(Drawable d) {
            	if(mLoginResultFilter != null){
            		mLoginResultFilter.onCheckCodeRefresh(d);
            	}
            }
        };
        asyncTask.execute();
    }
    @Override
    public boolean filter(MtopMloginServiceLoginResponseData unifyLoginRes) {
        String code = unifyLoginRes.actionType;
        LoginReturnData loginData;
        if (code != null) {
            loginData = unifyLoginRes.returnValue;
            // SUCCESS is matched case-sensitively, while H5, TOAST, ALERT and CHECKCODE below are
            // matched ignoring case.
            if ("SUCCESS".equals(code)) {
				AppMonitor.Alarm.commitSuccess("Page_Login","login");
				// The history entry is written before onSuccess runs, so the new account already
				// exists in history when the screen reacts.
				saveHistory(unifyLoginRes);
								if(mLoginResultFilter != null){
									mLoginResultFilter.onSuccess(unifyLoginRes, isFromRegist);
								}
                return false;
            }
            AliUserLog.d(TAG, "actionType=" + unifyLoginRes.actionType + ",code=" + code + ", msg=" + unifyLoginRes.message);
            if ("H5".equalsIgnoreCase(unifyLoginRes.actionType)) {
                // The page is started from the fragment with request code 257, so the result comes
                // back to that fragment. Without a fragment, only the message is shown as a toast.
                if (mAttachedFragment != null) {
                    String h5Url = loginData.h5Url;
                    Intent i = new Intent(mAttachedActivity, WebViewActivity_.class);
                    i.putExtra("UrlKey", h5Url);
                    i.putExtra("UrlFromAccount", mLoginParam.isFromAccount);
                    // The id sent by the server wins over the account the user typed.
                    if(loginData.showLoginId != null){
                    	i.putExtra("UrlLoginId", loginData.showLoginId);
                    }else{
                        i.putExtra("UrlLoginId", mLoginParam.loginAccount);
                    }
                    i.putExtra("UrlLoginType", mLoginParam.loginType);
                    if(Debuggable.isDebug()){
                    	AliUserLog.e("LoginBusiness", "showLoginId = " + loginData.showLoginId);
                    }
                    i.putExtra("UrlScene", loginData.scene);
                    mAttachedFragment.startActivityForResult(i, 257);
                } else {
                    toast(unifyLoginRes.message, Toast.LENGTH_SHORT);
                }
            }else if ("TOAST".equalsIgnoreCase(unifyLoginRes.actionType)) {
 				if (mAttachedActivity != null) {
 					String text = null;
 					DialogInterface.OnClickListener lis = null;
					// Only a "pwdError" code group adds a second, find-password button, and only
					// for login types other than the one excluded in the check. Other TOAST
					// responses show a single confirm button.
					if (!TextUtils.isEmpty(unifyLoginRes.codeGroup) && unifyLoginRes.codeGroup.equals("pwdError")) {
						if(mLoginParam != null && mLoginParam.loginType != null && !mLoginParam.loginType.equals(LoginType.ALIPAY_ACCOUNT.getType())){
							text = mAttachedActivity.getResources().getString(
									R.string.alimember_alert_findpwd);
							lis = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Accounts that came from the account screen take the
									// account-center path, which uses havanaId and deviceTokenKey.
									// All other accounts take the generic found-password URL.
									if (!mLoginParam.isFromAccount) {
										fetchUrlAndToWebView(mAttachedActivity);
									} else {
										fetchAccountFindPWD(mAttachedActivity);
									}
									dismissAlertDialog();
								}
							};
						}
					}

 					String posStr = mAttachedActivity.getResources().getString(
							R.string.find_pwd_confirm);
 					// text and lis stay null when no find-password button applies. The int
 					// overload drops the code before it delegates.
 					alert("", unifyLoginRes.message, unifyLoginRes.code, text, lis, posStr,
 							new DialogInterface.OnClickListener() {
 								@Override
 								public void onClick(DialogInterface dialogInterface,
 										int i) {
 									dismissAlertDialog();
 								}
 							});
 				}
			// The check code is reset even when no activity is attached to show the dialog.
			if(mLoginResultFilter != null){
				mLoginResultFilter.onResetCheckCode();
			}

            }else if ("ALERT".equalsIgnoreCase(unifyLoginRes.actionType)) {
 				if(mLoginResultFilter != null){
 					mLoginResultFilter.onResetCheckCode();
 				}
                if (mAttachedActivity != null) {
 					alert("", unifyLoginRes.message, unifyLoginRes.code,
 							mAttachedActivity.getResources().getString(R.string.alimember_alert_agree),
 							new DialogInterface.OnClickListener() {
 								@Override
 								public void onClick(DialogInterface dialogInterface,
 										int i) {
 									dismissAlertDialog();

 								}
 							}, null, null);
                }
 				
 			} else if ("CHECKCODE".equalsIgnoreCase(unifyLoginRes.actionType)) {
                // checkCodeId goes into mLoginParam, so the next login() call sends it along with
                // the user's answer.
                mCheckCodeUrl = loginData.checkCodeUrl;
                mLoginParam.checkCodeId = loginData.checkCodeId;
                if (!TextUtils.isEmpty(mCheckCodeUrl)) {
                    reloadCheckCode();
                    toast(unifyLoginRes.message, Toast.LENGTH_SHORT);
                }else{
                	if(mLoginResultFilter != null){
                		mLoginResultFilter.onResetCheckCode();
                	}
                }
 			} else {
 				toast(unifyLoginRes.message, Toast.LENGTH_SHORT);
			}
 		} else if (unifyLoginRes.message != null && !"".equals(unifyLoginRes.message.trim())) {
 			toast(unifyLoginRes.message, Toast.LENGTH_SHORT);
         }
		if(mLoginResultFilter != null){
			mLoginResultFilter.onError(unifyLoginRes);
		}
        return true;
    }

    @Override
    public void login(LoginParam loginParam) {
        // The public entry point always uses the non-cross-gateway path.
        login(loginParam, false);
    }
    /**
     * Same as the six-argument alert. The code value is accepted but not passed on.
     */
    protected void alert(String title, String message, int code, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
    	if(mAttachedActivity != null){
    		mAttachedActivity.alert(title, message, positive, positiveListener, negative, negativeListener);
    	}
	}
    protected void dismissAlertDialog() {
    	if(mAttachedActivity != null){
    		mAttachedActivity.dismissAlertDialog();
    	}
	}

    /**
     * A null loginParam reuses the previous mLoginParam, which keeps its token and scene for a
     * retry. The login type is stamped from mLoginType on every call.
     */
    private void login(final LoginParam loginParam, final boolean isCrossGW) {
       if(loginParam != null){
           mLoginParam = loginParam;
       }
       mLoginParam.loginType = mLoginType.getType();
       AsyncTask<Void , Void , MtopMloginServiceLoginResponseData> asyncTask = new AsyncTask<Void , Void, MtopMloginServiceLoginResponseData>() {
            @Override
            protected MtopMloginServiceLoginResponseData doInBackground(Void... voids) {
                if (checkCancel(this))
                    return null;
                MtopMloginServiceLoginResponseData unifyLoginRes = null;
				try{
					// The map is created on first use. apiReferer is overwritten on each attempt
					// with the current getApiRefer value.
					if(mLoginParam.externParams == null){
						mLoginParam.externParams = new HashMap<String, String>();
					}
					mLoginParam.externParams.put("apiReferer", getApiRefer());
					// The apiReferer entry is written into the mLoginParam map, which is the
					// object the request carries.
					unifyLoginRes = unifyLogin(mLoginParam);
					if(Debuggable.isDebug()){
						AliUserLog.d(TAG, "code:" + unifyLoginRes.code + ":msg:" + unifyLoginRes.message + ":scene:"
								+ unifyLoginRes.actionType);
					}
				}catch(RpcException e){
					SDKDialogHelper.getInstance().rpcExceptionHandler(e);
				}
                return unifyLoginRes;
            }
            @Override
            protected void onPostExecute(MtopMloginServiceLoginResponseData unifyLoginRes) {
            	try {
            		// A null result sends FAIL without calling the login caller's failLogin,
            		// unlike the filtered-failure branch below.
            		if(unifyLoginRes==null){
                    	sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
            			dismissProgress();
            		}else{
            			LoginReturnData loginData = unifyLoginRes.returnValue;
            			if(loginData != null){
            				// The server's scene and token are kept for the next attempt. A
            				// non-null token sends the next unifyLogin through loginByToken. The
            				// register, found-password and H5 query flags are cleared after every
            				// response.
            				mLoginParam.scene = loginData.scene;
            				mLoginParam.token = loginData.token;
            				mLoginParam.isFromRegister = false;
            				mLoginParam.isFoundPassword = false;
            				mLoginParam.h5QueryString = null;
            				// Server extMap entries are merged into the request extras, and server
            				// values overwrite keys that already exist.
            				if(loginData.extMap != null){
            					if(mLoginParam.externParams == null){
            						mLoginParam.externParams = loginData.extMap;
            					}else{
            						for(Map.Entry<String, String> entry : loginData.extMap.entrySet()){
            							mLoginParam.externParams.put(entry.getKey(), entry.getValue());
            						}
            					}
            				}
            			}else{
            				// A response without returnValue clears scene and token, so the next
            				// attempt goes back to the gateway login.
            				mLoginParam.scene = null;
            				mLoginParam.token = null;
            				mLoginParam.isFromRegister = false;
            				mLoginParam.isFoundPassword = false;
            				mLoginParam.h5QueryString = null;
            			}
            			// The hosting screen gets the updated param so its own later requests see
            			// the same state.
            			if(mAttachedActivity instanceof LoginActivity){
            				((LoginActivity)mAttachedActivity).setLoginParam(mLoginParam);
            			}else if(mAttachedActivity instanceof BindActivity){
            				((BindActivity)mAttachedActivity).setLoginParam(mLoginParam);
            			}
            			AliUserLog.v("AliUserLoginFragment", unifyLoginRes.message);
                        // false from loginFilter means success. Success is announced from
                        // notifySuccessPost only when there is no result filter; otherwise
                        // filter() has already called onSuccess.
                        if(!loginFilter(unifyLoginRes)){
                        	notifySuccessPost(unifyLoginRes);
                        }else{
                        	dismissProgress();
                        	// A filtered failure tells the login caller and then broadcasts FAIL
                        	// directly, without the log line that sendBroadCast writes.
                        	AliUserLogin.mLoginCaller.failLogin();
        					Intent intent = new Intent("com.ali.user.sdk.login.FAIL");
        					LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
                        }
            		}
    			} catch (RpcException e) {
    				// Covers an RpcException thrown while the response is handled: the same FAIL
    				// broadcast and progress dismissal as a null result, plus the error dialog.
    				sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
        			dismissProgress();
    				SDKDialogHelper.getInstance().rpcExceptionHandler(e);
    			}
            }
        };
        asyncTask.execute();
    }
    
    /**
     * Treats a null response as a failure and shows the generic login error dialog when an
     * activity is attached. A non-null response is judged by filter().
     */
    protected boolean loginFilter(MtopMloginServiceLoginResponseData unifyLoginRes){
    	boolean isFilterExcuted = false;
        if (unifyLoginRes == null) {
            if(mAttachedActivity!=null){
                SDKDialogHelper.getInstance().rpcExceptionHandler(new RpcException(mAttachedActivity.getResources().getString(R.string.aliuser_login_exception) ));
            }
            isFilterExcuted = true;
        } else {
            isFilterExcuted = LoginBusiness.this.filter(unifyLoginRes);
        }
        return isFilterExcuted;
    }


    /**
     * Keeps the signed-in account in the login history, unless the login caller opts out.
     */
    private void saveHistory(MtopMloginServiceLoginResponseData res) {
        if (mHistoryManager == null || mLoginParam == null || !AliUserLogin.mLoginCaller.isSaveHistory()) {
            return;
        }
        HistoryAccount account = new HistoryAccount();
        account.userInputName = mLoginParam.loginAccount;
        account.loginType = mLoginParam.loginType;
        LoginReturnData data = res.returnValue;
        // The device token key is stored only when the response carries one.
        if (data != null && data.deviceToken != null) {
            account.tokenKey = data.deviceToken.key;
        }
        try {
            // Any failure here, such as a missing returnValue, unparseable JSON or a non-numeric
            // userId, is logged. The entry is then still saved without userId and headImg.
            LoginResponseData session = JSON.parseObject(data.data, LoginResponseData.class);
            account.userId = Long.parseLong(session.userId);
            account.headImg = session.headPicLink;
        } catch (Exception e) {
            AliUserLog.e(TAG, "no session data in the login result", e);
        }
        mHistoryManager.saveHistory(account, null);
    }

    /**
     * A screen's result filter has told the login caller in filter(), and its SUCCESS broadcast
     * closes the screen. Without one (the one-tap login) the caller is told here, the SUCCESS
     * broadcast sent once the caller is done, and the screen closed.
     */
    private void notifySuccessPost(MtopMloginServiceLoginResponseData unifyLoginRes){
        if (mLoginResultFilter != null) {
            return;
        }
        AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller() {
            @Override
            public void notifyPacelable(Parcelable pacel) {
                Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                // Carries isFromRegist so receivers can tell a login that followed registration.
                intent.putExtra("from_register", isFromRegist);
                sendBroadCast(intent);
                if (mAttachedActivity != null) {
                    mAttachedActivity.finish();
                }
            }
        });
    }
	/**
	 * Returns true, after cancelling the task, once release() has cleared the activity. Callers
	 * then return null from doInBackground. Because the task is cancelled, onPostExecute does not
	 * run. Errors from cancel are swallowed so the check cannot throw.
	 */
	private boolean checkCancel(AsyncTask<?, ?, ?> asyncTask) {
		if (mAttachedActivity == null) {
			try {
				if (asyncTask != null && !asyncTask.isCancelled())
					asyncTask.cancel(true);
			} catch (Throwable e) {
			}
			return true;
		}

		return false;
	}
	
    @Override
    public void toForgetPassword(Context context) {
    	showProgress("");
    	fetchUrlAndToWebView(context);
    }
    /**
     * Unlike the other fetchers, this one does not check for release and shows no progress. Any
     * exception from the request is printed and yields null, so nothing is shown.
     */
    public void fetchAccountFindPWD(final Context context) {

		AsyncTask<Void, Void, MtopFoundPasswordResponseData> asyncTask = new AsyncTask<Void, Void, MtopFoundPasswordResponseData>() {
			@Override
			protected MtopFoundPasswordResponseData doInBackground(
					Void... voids) {
				MtopFoundPasswordResponseData result = null;
				try {
					result = UrlFetchServiceImpl.getInstance().foundPassword(
							mLoginParam.havanaId, mLoginParam.deviceTokenKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(MtopFoundPasswordResponseData h5UrlRes) {
				if (h5UrlRes != null && mAttachedActivity != null) {

					if (h5UrlRes.passwordFindUrl != null) {
						Intent intent = new Intent(mAttachedActivity,
								WebViewActivity_.class);
						// NEW_TASK is always added here, even though the activity itself starts
						// the page.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("UrlKey",
								h5UrlRes.passwordFindUrl);
						intent.putExtra("UrlFromAccount", true);
						// The scene value is passed through as given.
						intent.putExtra("UrlScene", "1014");
						mAttachedActivity.startActivity(intent);
					} else {
						toast(h5UrlRes.message, Toast.LENGTH_SHORT);
					}

				}

			}

		};
		asyncTask.execute();
    }
    /**
     * Fetches the "foundpassword" H5 URL in the background and then opens it in the web view. A
     * null context falls back to the application context.
     */
    public void fetchUrlAndToWebView(final Context context){
       AsyncTask<Void, Void, MtopAccountCenterUrlResponseData> asyncTask = new AsyncTask<Void, Void , MtopAccountCenterUrlResponseData>() {
            @Override
			protected MtopAccountCenterUrlResponseData doInBackground(Void... voids) {
               if (checkCancel(this))
                   return null;
                MtopAccountCenterUrlResponseData result = null;
                try {
                	result = UrlFetchServiceImpl.getInstance().foundH5urls("foundpassword");
                } catch (RpcException e) {
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                return result;
            }

            @Override
			protected void onPostExecute(
					MtopAccountCenterUrlResponseData h5UrlRes) {
                // A null result, whether the request failed or the task was cancelled early, only
                // dismisses the progress. The RpcException dialog has already been shown in the
                // background step.
                if (h5UrlRes == null) {
                	dismissProgress();
                } else {
                	try {
                		if (h5UrlRes.h5Url != null) {
                			Context targetContext = context;
                			if(targetContext == null){
                				targetContext = DataProviderFactory.getApplicationContext();
                			}
                			Intent i = new Intent(targetContext, WebViewActivity_.class);
                			// Starting an activity from a non-Activity context needs
                			// FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                			if(!(targetContext instanceof Activity)){
                				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                			}
                			i.putExtra("UrlKey",
                					h5UrlRes.h5Url);
                			targetContext.startActivity(i);
                		} else {
                			toast(h5UrlRes.message, Toast.LENGTH_SHORT);
                		}
    				} catch (Exception e) {
    					SDKDialogHelper.getInstance().rpcExceptionHandler(e);
    				} finally {
    					// The progress is dismissed whether the page opens, a toast is shown or
    					// the launch throws.
    					dismissProgress();
    				}
                }
            }

        };
        asyncTask.execute();
    }
	/**
	 * Shows progress, and fetchRegisterUrl dismisses it once its result arrives.
	 */
	public void toRegisterH5(Context context) {
		showProgress("");
		fetchRegisterUrl(context);
	}
    /**
     * Fetches the default H5 registration URL and opens it in the registration web view. An empty
     * URL with a message shows a long toast. When both are empty, nothing is shown, but the
     * progress is still dismissed.
     */
    public void fetchRegisterUrl(final Context context){
		AsyncTask<Void, Void, MtopRegisterH5ResponseData> asyncTask = new AsyncTask<Void, Void, MtopRegisterH5ResponseData>() {
            @Override
			protected MtopRegisterH5ResponseData doInBackground(Void... voids) {
               if (checkCancel(this))
                   return null;
               MtopRegisterH5ResponseData result = null;
                try {
                	result = MtopRegisterServiceImpl.getInstance().getRegisterH5Url();
                }catch(RpcException e){
                	SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                return result;
            }
            @Override
            protected void onPostExecute(MtopRegisterH5ResponseData data) {
            	if (data == null){
            		dismissProgress();
            	} else {
                	try {
                		if (!TextUtils.isEmpty(data.returnValue)) {
                            Context targetContext =context;
                            if(targetContext == null){
                            	targetContext = DataProviderFactory.getApplicationContext();
                            }
                            Intent intent = new Intent(targetContext, AliUserRegisterWebview.class);
                			if(!(targetContext instanceof Activity)){
                				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         	              	}
                			intent.putExtra("UrlKey", data.returnValue);
                			targetContext.startActivity(intent);
                		} else if (!TextUtils.isEmpty(data.message)) {
                			toast(data.message, Toast.LENGTH_LONG);
                		}
                	} catch(Exception e){
                		e.printStackTrace();
                	} finally {
                		dismissProgress();
                	}
            	}
            }
        };
        asyncTask.execute();
	}
    /**
     * Same flow as fetchRegisterUrl(Context), except the URL request carries regFrom, for example
     * "CBU_ENTERPRISE" from the registration dialog.
     */
    public void fetchRegisterUrl(final Context context, final String regFrom){
		AsyncTask<Void, Void, MtopRegisterH5ResponseData> asyncTask = new AsyncTask<Void, Void, MtopRegisterH5ResponseData>() {
            @Override
			protected MtopRegisterH5ResponseData doInBackground(Void... voids) {
				if (checkCancel(this))
					return null;
				MtopRegisterH5ResponseData result = null;
				try {
					result = MtopRegisterServiceImpl.getInstance()
							.getRegisterH5Url(regFrom);
				} catch (RpcException e) {
					SDKDialogHelper.getInstance().rpcExceptionHandler(e);
				}
                return result;
            }
            @Override
            protected void onPostExecute(MtopRegisterH5ResponseData data) {
            	if (data == null){
            		dismissProgress();
            	} else {
                	try {
                		if (!TextUtils.isEmpty(data.returnValue)) {
                            Context targetContext =context;
                            if(targetContext == null){
                            	targetContext = DataProviderFactory.getApplicationContext();
                            }
                            Intent intent = new Intent(targetContext, AliUserRegisterWebview.class);
                			if(!(targetContext instanceof Activity)){
                				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         	              	}
                			intent.putExtra("UrlKey", data.returnValue);
                			targetContext.startActivity(intent);
                		} else if (!TextUtils.isEmpty(data.message)) {
                			toast(data.message, Toast.LENGTH_LONG);
                		}
                	} catch(Exception e){
                		e.printStackTrace();
                	} finally {
                		dismissProgress();
                	}
            	}
            }
        };
        asyncTask.execute();
	}
    /**
     * Picks the request by token: a token kept from an earlier response goes to loginByToken, and
     * otherwise the gateway login runs with the typed credentials.
     */
    private MtopMloginServiceLoginResponseData unifyLogin(LoginParam loginParam){
    	MtopMloginServiceLoginResponseData res = null;
    	if(loginParam.token != null){
    		res = UserLoginServiceImpl.getInstance().loginByToken(loginParam);
    	}else{
    		res = UserLoginServiceImpl.getInstance().unifyLoginWithTaobaoGW(loginParam);
    	}
    	return res;
    }
	@Override
	public void toRegist(final Context context, final RegistParam registParam) {
		if(((DefaultAppProvider) DataProviderFactory.getDataProvider()).getSite() == 6){
			toRegisterH5(context);
		} else if(((DefaultAppProvider) DataProviderFactory.getDataProvider()).getSite() == 3){
			// The dialog is themed through a wrapper, so the caller's context theme does not apply
			// to it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(context,
							android.R.style.Theme_Holo_Light_Dialog));
			final View view = LayoutInflater.from(context).inflate(
					R.layout.alimember_register_dialog, null);
			final AlertDialog ad = builder.setView(view).create();
			Window dialogWindow = ad.getWindow();
			// The new layout params replace the window defaults before show(). Matching the parent
			// width with bottom gravity pins the dialog full-width to the screen bottom.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.BOTTOM);
			ad.show();
			view.findViewById(R.id.register_e).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Progress is shown first; fetchRegisterUrl dismisses it on every path
							// that reaches onPostExecute.
							showProgress("");
							//企业注册
							fetchRegisterUrl(context, "CBU_ENTERPRISE");
							ad.dismiss();
						}
					});
			view.findViewById(R.id.register_p).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
                            //个人注册
                            Intent intent = new Intent(context, AliUserRegisterActivity_.class);
                            // A non-Activity context needs NEW_TASK to start the registration
                            // screen.
                            if(!(context instanceof Activity)){
                            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            // registParam is optional and is attached only when given.
                            if(registParam != null){
                        	    intent.putExtra("registParam", registParam);
                      	    }
                            context.startActivity(intent);
							ad.dismiss();
						}
					});
			view.findViewById(R.id.register_cancel).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							ad.dismiss();
						}
					});
		} else {
			// Default registration path: the native screen, with the same NEW_TASK and registParam
			// rules as the personal option in the dialog.
			Intent intent = new Intent(context, AliUserRegisterActivity_.class);
			if(!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if(registParam != null){
                intent.putExtra("registParam", registParam);
            }

			context.startActivity(intent);
		}
    }

    /**
     * Sends within the app process through LocalBroadcastManager and logs the currentStep extra
     * with whether any receiver got the broadcast.
     */
    protected void sendBroadCast(Intent intent) {
        boolean sendResult = LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
        AliUserLog.d("LoginBizNotifier", "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult=" + sendResult);
    }
    /**
     * This method and the progress helpers below do nothing once release() has cleared the
     * activity.
     */
    protected void toast(String msg, int period) {
    	if(mAttachedActivity != null){
    		mAttachedActivity.toast(msg, period);
    	}
    }
    protected void showProgress(String msg) {
        if(mAttachedActivity != null){
        	mAttachedActivity.showProgress(msg);
        }
    }
    protected void dismissProgress() {
        if(mAttachedActivity != null){
        	mAttachedActivity.dismissProgress();
        }
    }
    /**
     * The six-argument form that filter() uses directly for the ALERT dialog.
     */
    protected void alert(String title, String message, String positive,
    		DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
    	if(mAttachedActivity != null){
    		mAttachedActivity.alert(title, message, positive, positiveListener, negative, negativeListener);
    	}
		
	}
	/**
	 * An empty cache first becomes "No Event Trace". When an application context exists, the
	 * stored "eventTrace" value from "userinfo" overrides it, with the current value as the
	 * default. Example: with no stored key, the first call returns "No Event Trace", and later
	 * calls keep returning it.
	 */
	public static String getApiRefer(){
		apiRefer = (TextUtils.isEmpty(apiRefer))?"No Event Trace":apiRefer;
		if(DataProviderFactory.getApplicationContext() != null){
			apiRefer = DataProviderFactory.getApplicationContext()
					.getSharedPreferences("userinfo", Context.MODE_MULTI_PROCESS).getString("eventTrace", apiRefer);
		}
		return apiRefer;
	}
}
