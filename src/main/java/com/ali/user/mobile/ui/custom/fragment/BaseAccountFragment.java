/*
 * Runs the saved-account login screen: a ViewPager of the stored accounts' avatars with one page
 * dot each, the selected account's masked name, a password input and an optional check-code input,
 * with login sent through LoginBusiness. The mIndex field ties these together: page selection
 * updates it, and getLoginParams and findPassword read the account at that position from
 * listAccounts. Subclasses bind the view fields and then call afterViews, which builds the pager,
 * wires the listeners and either focuses the password or logs in at once when a token was passed
 * in. Avatars come from the memory cache, then a file on external storage, then the network. A
 * long press on an avatar goes through myHandler to a dialog that can delete the account.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.activity.UserAccountActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.utils.ImageLoader;
import com.ali.user.mobile.utils.MD5;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.WebViewActivity_;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract host for the account login screen. Subclasses must assign the view fields, including
 * mTitleBar, mLoginButton, mPassWordEditText, the check-code views, mViewPager, mDotsLayout and
 * mUserName, before afterViews runs, and must supply getLoginType.
 */
public abstract class BaseAccountFragment extends BaseFragment implements View.OnClickListener{
	
    private static final String TAG = "login.BaseAccountFragment";
    
	/**
	 * Loaded in onCreate from SecurityGuardManagerWraper. Pager position i maps to element i, and
	 * the delete dialog removes entries from it in place.
	 */
	protected List<HistoryAccount> listAccounts;
	
	protected FragmentManager mFragmentManager;
    /**
     * Replaced in initParams by the argument bundle's param, or a fresh one if there is none.
     * onActivityResult may swap it for the host activity's param.
     */
    protected LoginParam mLoginParam = new LoginParam();
    /**
     * Created in onAttach, or in onResume if it is still null. onDestroy releases it and sets it
     * to null.
     */
    protected LoginBusiness mLoginBusiness;
    /**
     * Wired in initViewChain to the password and check-code inputs and to the login button.
     * onCheckCodeRefresh calls validate() on it again.
     */
    protected EditTextHasNullChecker mHasNullChecker;
    public  long mRenderStartTime;
    protected AUTitleBar			mTitleBar;
    protected Button				mLoginButton;
    protected TextView				mSwitchTextView;
    protected TextView				mFindPwdTextView;
    protected EditText				mPassWordEditText;
    protected EditText mCheckCodeInput;
    protected ImageView mCheckCodeImage;
    protected View mCheckCodeRefresh;
    /*
     * 每次进入账号登录界面加载界面元素
     */
    protected ViewPager mViewPager;
    protected LinearLayout mDotsLayout;
    protected	TextView		mUserName;

    // 统一登录监听器
    private LoginResultListener loginResultListener = new LoginResultListener();
    /**
     * Page key passed with each SecurityGuardManagerWraper tracking call in initPageViews.
     */
    public static final String PAGE_NAME = "P_login";
    /**
     * Index of the selected account in listAccounts. initPageViewer resets it to 0 and
     * onPageSelected updates it.
     */
    protected int mIndex = 0;
    protected ImageLoader imageLoader;
    protected HistoryAccountPagerAdapter mPagerAdapter;
    
   
    /**
     * 需要初始化自己的登录参数
     */
	@Override
    public void onCreate(Bundle save){
    	super.onCreate(save);
    	mHasNullChecker = new EditTextHasNullChecker();
        listAccounts = SecurityGuardManagerWraper.getHistoryAccounts();
        imageLoader = ImageLoader.getInstance();
        // initParams writes fields on mLoginBusiness, so it relies on onAttach, which runs before
        // onCreate in the fragment lifecycle, having created that object already.
        initParams();
    }
	
	/**
	 * @Title: afterViews
	 * @Description: 在页面加载完成后调用，用来对页面元素设置监听及初始化数据
	 */
	protected void afterViews() {
		// Builds the pager and dots before any listener is set, so the selected account and mIndex
		// are known when login may start below.
		initAccount();
		if (mSwitchTextView != null){
			mSwitchTextView.setOnClickListener(this);
		}
		if(mFindPwdTextView != null) {
			mFindPwdTextView.setOnClickListener(this);
		}
		// Unlike the switch and find-password views just above, the login button and title bar are
		// used without a null check, so subclasses must always bind them.
		mLoginButton.setOnClickListener(this);
		mTitleBar.setBackButtonListener(this);
		mTitleBar.setRightButtonListener(this);
		initViewChain();
		// 默认显示密码输入框，并弹出输入框
		if (mLoginParam != null) {
			// No token means a manual login, so the keyboard opens on the password field. With a
			// token, the first account (mIndex is 0 after initPageViewer) logs in at once, with no
			// input needed.
			if (TextUtils.isEmpty(mLoginParam.token)) {
				showInputMethodPannel(mPassWordEditText);
			} else {
				getLoginParams(mLoginParam);
				//每次刷新mLoginBusiness中isFromRegist字段，保持与mLoginParam中isFromRegister一致
				if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount))
				{
				    mLoginBusiness.isFromRegist = false;
				}
				mLoginBusiness.login(mLoginParam);
			}
		}
		
		//console启动之后，发送广播
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext());
		Intent intent = new Intent("com.ali.user.sdk.login.OPEN");
		manager.sendBroadcast(intent);
	};

	/**
	 * 请求登录前的登录时之前需要获取的参数信息
	 */
	protected void getLoginParams(LoginParam loginParam) {
		// Shows the progress dialog before any login request. onDestroy also dismisses it.
		showProgress(mAttachedActivity.getResources().getString(R.string.aliuser_login_ing));
		// Takes the account at mIndex. A stored alipayHid of 0 is sent as null, so a zero id is
		// never passed on.
		HistoryAccount historyAccount = listAccounts.get(mIndex);
		if (historyAccount != null) {
			loginParam.loginAccount = historyAccount.userInputName;
			loginParam.havanaId = historyAccount.userId;
			loginParam.deviceTokenKey = historyAccount.tokenKey;
			loginParam.loginType = historyAccount.loginType;
			loginParam.alipayHid = historyAccount.alipayHid == 0l ? null : historyAccount.alipayHid;
		}
		loginParam.loginPassword = mPassWordEditText.getText().toString();
		// Appending "" turns the Editable into a String. The result is therefore never null here,
		// though it may be empty, even after resetCheckCode set it to null.
		loginParam.checkCode = mCheckCodeInput.getText() + "";
		loginParam.tid = DataProviderFactory.getDataProvider().getTID();
		loginParam.isFromAccount = true;
	}

	private void initViewChain()
	{
		// The login button is the control this checker enables or disables. Both inputs get the
		// checker as a text watcher so each edit re-runs the check.
		mHasNullChecker.addNeedEnabledButton(mLoginButton);
		mHasNullChecker.addNeedCheckView(mPassWordEditText);
		mPassWordEditText.addTextChangedListener(mHasNullChecker);
		mCheckCodeInput.addTextChangedListener(mHasNullChecker);
		// 检查是否为空
		mHasNullChecker.addNeedCheckView(mCheckCodeInput);
	};

    /**
     * 清除dataholder,主要在新用户登录之前
     * 
     */
    private void cleanDataHolder() {
        // Runs only when the login did not come from registration. Clearing scene, token and the
        // _ap_action extra keeps the next login from resuming an H5 continuation, since
        // onActivityResult looks for "continueLogin" in that extra.
        if (mLoginParam != null && !mLoginParam.isFromRegister) {
        	mLoginParam.scene=null;
        	mLoginParam.token=null;
        	if(mLoginParam.externParams != null)
    			mLoginParam.externParams.remove("_ap_action");
        }
    }
    
    /**
     * 清除所有的数据
     */
    protected void cleanData(){
    	// Drops both the H5 continuation state and any pending check code, as done when the user
    	// quits the H5 flow.
    	cleanDataHolder();
    	resetCheckCode();
    }
    
    
    /**
     * 重置验证码
     */
    protected void resetCheckCode(){
        // Clears the check-code id and value and hides all three check-code views, so the next
        // request is sent without a check code.
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mCheckCodeInput.setVisibility(View.GONE);
        mCheckCodeImage.setVisibility(View.GONE);
        mCheckCodeRefresh.setVisibility(View.GONE);
    }

	/**
	 * @Title: initAccount
	 * @Description: 初始化用户名和账号页面
	 */
	private void initAccount() {
		// Reads element mIndex, so listAccounts must hold at least mIndex + 1 entries.
		// initPageViewer then sets the same name again for index 0.
		if (listAccounts != null && listAccounts.get(mIndex) != null) {
			mUserName.setText(AccountUtil.hideAccount(listAccounts.get(mIndex).userInputName));
		}
		initPageViewer();
	}

	
	
	/**
     * 初始化ViewPager
     * 
     */
    public void initPageViewer() {

        // Creates a new adapter on each call. This method runs again after an account is deleted,
        // so the pager always shows the current listAccounts.
        mPagerAdapter = new HistoryAccountPagerAdapter(mAttachedActivity);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.title_bar_icon_separate));

        // Fills the adapter with head-image URLs in listAccounts order, which keeps pager
        // positions matched to account indices.
        initData();
        // Removes any existing dots first so that a rebuild after deletion does not leave
        // duplicates.
        mDotsLayout.removeAllViews();
        
        
        // Creates one dot per account. initPageViewer then reads element 0 without a size check,
        // so at least one saved account is expected here.
        initDots(listAccounts.size(), mDotsLayout);
        
        //TODO 若加载新页面的时候默认显示第一条信息，
        mViewPager.setCurrentItem(0);
        mIndex = 0;
        mUserName.setText(AccountUtil.hideAccount(listAccounts.get(mIndex).userInputName));
        
        // A nonzero alipayHid switches to the Alipay password hint and hides the find-password
        // link. Any other account gets the normal hint and sees the link.
        if (listAccounts.get(mIndex).alipayHid != 0l) {
            mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputAlipayPwdHint));
            mFindPwdTextView.setVisibility(View.GONE);
        } else {
            mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
            mFindPwdTextView.setVisibility(View.VISIBLE);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Marks only the dot whose index equals the new page as selected. For example,
                // with 3 dots and page 2, dots 0 and 1 are deselected.
                for (int j = 0; j < mDotsLayout.getChildCount(); j++) {
                    if (j == i) {
                        mDotsLayout.getChildAt(j).setSelected(true);
                    } else {
                        mDotsLayout.getChildAt(j).setSelected(false);
                    }
                }
                // //UI UserName
                mUserName.setText(AccountUtil.hideAccount(listAccounts.get(i).userInputName));

                if (listAccounts.get(i).alipayHid != 0l) {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputAlipayPwdHint));
                   mFindPwdTextView.setVisibility(View.GONE);
                } else {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
                    mFindPwdTextView.setVisibility(View.VISIBLE);
                }
                // mIndex changes only after the UI is updated, and later logins and password
                // recovery use this account.
                mIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
	/**
     * 初始化小圆点
     * @param count
     */
    private void initDots(int count,LinearLayout guideDots) {
        // For example, count 3 adds three dots, selects dot 0 and shows the row, while count 1
        // adds one dot and hides the row, since there is nothing to swipe to.
        for (int j = 0; j < count; j++) {
            guideDots.addView(initDot());
        }

        if (guideDots.getChildAt(0) != null) {
            guideDots.getChildAt(0).setSelected(true);
        }
        
        if(count <= 1){
        	guideDots.setVisibility(View.GONE);
        }else{
        	guideDots.setVisibility(View.VISIBLE);
        }
    }
    private View initDot() {
        return LayoutInflater.from(mAttachedActivity.getApplicationContext()).inflate(R.layout.aliuser_layout_dot, null);
    }

    private void initData() {
        List<String> list = new ArrayList<String>();
        for (HistoryAccount historyAccount : listAccounts) {
            list.add(historyAccount.headImg);
        }
        // Sets the offscreen limit to the number of accounts, so every avatar page is kept alive
        // instead of being rebuilt when swiped away.
        mViewPager.setOffscreenPageLimit(list.size());
        mPagerAdapter.addAll(list);
    }
    
    protected void setCheckCodeVisible(){
		// Shows the input, the image and the refresh control together. resetCheckCode hides the
		// same three views.
		mCheckCodeInput.setVisibility(View.VISIBLE);
		mCheckCodeImage.setVisibility(View.VISIBLE);
		mCheckCodeRefresh.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void initPageViews() {
		// Registers this page and its user, login and password controls with
		// SecurityGuardManagerWraper under fixed keys such as "l_user", "l_login" and "l_pwd".
		SecurityGuardManagerWraper.initPage(PAGE_NAME);
		SecurityGuardManagerWraper.onKeyDown(mUserName, PAGE_NAME, "l_user");
		SecurityGuardManagerWraper.onFocusChange(mUserName, PAGE_NAME, "l_user");
		SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_user");
		SecurityGuardManagerWraper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");
		SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_login");
		SecurityGuardManagerWraper.onKeyPwdDown(mPassWordEditText, PAGE_NAME, "l_pwd");
	}
    
    /**
	 * 页面元素的点击事件处理
	 * @param: v 触发onClick事件的View对象
	 * @return： 无返回值
	 */
	@Override
	public void onClick(View v) {
		
		// Matches each view id against ids looked up by resource name. Clicks on any other view,
		// including the title bar's right button, do nothing here.
		int currId = v.getId();
		
		if (currId == ResourceUtil.getViewId("registNewUser")) {
			mLoginBusiness.toRegist(mAttachedActivity,null);
		
		} else if (currId == ResourceUtil.getViewId("loginFindPwd")) {
			mLoginBusiness.toForgetPassword(mAttachedActivity);
			
		} else if(currId == ResourceUtil.getViewId("loginButton")){
			// Records the click time on the business object before login starts, for use in its
			// timing.
			mLoginBusiness.mClickStartTime = System.currentTimeMillis();
			
            closeInputMethod(mLoginButton);
            loginInCurrentEnv();
			
        }else if (currId == ResourceUtil.getViewId("title_bar_back_button")) {
			closeActivity();
		}
	}
	
	/**
	 * 关闭当前activity
	 */
    protected void closeActivity(){
        closeInputMethod(mLoginButton);
        // Only a UserAccountActivity host is finished and notified. For any other host this method
        // just hides the keyboard.
        if(mAttachedActivity != null && mAttachedActivity instanceof UserAccountActivity){
            ((UserAccountActivity)mAttachedActivity).finishCurrentAndNotify();
        }
    }
	
	/**
	 * 找回密码
	 */
	protected void findPassword(){
		// An account without a tokenKey falls back to the generic forgot-password flow. Otherwise
		// the recovery options are fetched for this account's userId and token.
		final HistoryAccount historyAccount = listAccounts.get(mIndex);
		if (StringUtil.isEmpty(historyAccount.tokenKey)) {
			mLoginBusiness.toForgetPassword(mAttachedActivity);
			return;
		}
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A blocking remote call, which is why it runs on BackgroundExecutor. The
					// dialogs and activity start happen back on the main thread.
					MtopFoundPasswordResponseData responseData = UrlFetchServiceImpl.getInstance().foundPassword(historyAccount.userId, historyAccount.tokenKey);
					if (responseData == null) {
						mActivityHelper.toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error), Toast.LENGTH_SHORT);
						return;
					}
					// url maps each visible label to its page. keyList keeps the order the entries
					// were added, so the mobile-login entry, when present, comes first.
					final Map<String, String> url = new HashMap<String, String>();
					final List<String> keyList = new ArrayList<String>();
					if (!StringUtil.isEmpty(responseData.mobileLoginUrl)) {
						final String mobileLogin = getResources().getString(R.string.find_pwd_phone_hint, AccountUtil.hideAccount(responseData.secMobile));
						url.put(mobileLogin, responseData.mobileLoginUrl);
						keyList.add(mobileLogin);
					}
					if (!StringUtil.isEmpty(responseData.passwordFindUrl)) {
					    final String findPwd = getResources().getString(R.string.alimember_alert_findpwd);
						url.put(findPwd, responseData.passwordFindUrl);
						keyList.add(findPwd);
					}
					MainThreadExecutor.execute(new Runnable() {
						
						@Override
						public void run() {
							// Two options show a list with Cancel added at the end, for example
							// [phone hint, find password, Cancel]. Choosing index 0 opens the
							// mobile-login page with scene "1016", index 1 opens with "1014", and
							// Cancel closes the dialog.
							if (keyList.size() > 1 ) {
								keyList.add(getResources().getString(R.string.confirm_cancel));
								final String[] items = (String[]) keyList.toArray(new String[keyList.size()]);
								mActivityHelper.alertList(items, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(StringUtil.equals(getResources().getString(R.string.confirm_cancel), items[which])){
											mActivityHelper.dismissAlertDialog();
										}else{
											Intent intent = new Intent(mAttachedActivity, WebViewActivity_.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("UrlKey", url.get(items[which]));
											intent.putExtra("UrlFromAccount", true);
											// Reads mIndex again at click time, so the login id
											// sent is for the account selected when the item is
											// tapped.
											HistoryAccount historyAccount = listAccounts.get(mIndex) ;
											if(historyAccount != null){
												intent.putExtra("UrlLoginId", historyAccount.userInputName);
											}
											if (which == 0) {
				                                intent.putExtra("UrlScene", "1016");
                                            } else {
                                                intent.putExtra("UrlScene", "1014");
                                            }
											mAttachedActivity.startActivity(intent);
										}
									}}, true);
							}else if (keyList.size() == 1 ) {
								Intent intent = new Intent(mAttachedActivity, WebViewActivity_.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("UrlKey", url.get(keyList.get(0)));

								intent.putExtra("UrlScene", "1014");
								intent.putExtra("UrlFromAccount", true);
								mAttachedActivity.startActivity(intent);
							}else{
								mActivityHelper.toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error), Toast.LENGTH_SHORT);
							}
						}
					});
				} catch (RpcException e) {
					// Only RpcException is caught here. It goes to the shared SDK exception
					// handler, and no dialog is shown.
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				}
			}
		});
	}
	/**
	 * 用户点击 登录操作
	 */
    @SuppressWarnings("deprecation")
	protected   void clickLogin()
    {
		// Does the same as a login-button click in onClick, but also closes any open alert dialog
		// first.
		mLoginBusiness.mClickStartTime = System.currentTimeMillis();
        closeInputMethod(mLoginButton);
        dismissAlertDialog();
        loginInCurrentEnv();
    }
    
    /**
	 * H5页面返回
	 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Handles only request 257 returning 258, 259 or RESULT_CANCELED. Any other result just
    	// goes to the superclass.
    	if (requestCode == 257 && (resultCode == 258 || resultCode == Activity.RESULT_CANCELED || resultCode == 259)) {
			//首先判断用户点击返回是否是为了结束登录流程返回的
			//因为若用户手机自带返回键也会走到这里，所以用action是否为quit来判断
    		if((data != null && "quit".equals(data.getStringExtra("action"))) || resultCode == Activity.RESULT_CANCELED){
    			 cleanData();
    			 mPassWordEditText.setText("");
    			 return;
    		}
    		
    		// h5里放回数据，自有账号无验密登录
    		if(data != null && resultCode == 259) {
    			String h5ResultStr = data.getStringExtra("aliusersdk_h5querystring");
    			if(mAttachedActivity != null && ((UserAccountActivity)mAttachedActivity).getLoginParam() != null){
		    		mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
		    	}
    			mLoginParam.h5QueryString = h5ResultStr;

        		loginInCurrentEnv();
    	    } else if(mLoginParam != null && mLoginParam.externParams != null && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
    	    	mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
    	    	loginInCurrentEnv();
            } else {
            	// In the remaining case the retry happens only when the host activity provides a
            	// LoginParam, which then replaces mLoginParam.
            	if(mAttachedActivity != null && ((UserAccountActivity)mAttachedActivity).getLoginParam() != null){
            	    mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
            	    mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
            		loginInCurrentEnv();
            	}
            }
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * 登录动作 将判断环境为测试环境还是正式环境，然后将网络请求转发至对应的业务类中
	 */
    protected void loginInCurrentEnv()
    {
    	// Refreshes every request field from the selected account and the inputs right before
    	// sending, so a page swipe or edit since the last attempt is picked up.
    	getLoginParams(mLoginParam);
    	//每次刷新mLoginBusiness中isFromRegist字段，保持与mLoginParam中isFromRegister一致
    	if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount))
    	{
    		mLoginBusiness.isFromRegist = false;
    	}
        mLoginBusiness.login(mLoginParam);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The cast requires the host to be a BaseFragmentActivity. Other code here also casts it
        // to UserAccountActivity.
        mAttachedActivity = (BaseFragmentActivity)activity;
        // Creates the business object once, bound to this activity, the TAOBAO_ACCOUNT type, the
        // shared listener and this fragment.
        if(mLoginBusiness == null){
            mLoginBusiness = new LoginBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mLoginBusiness == null){
		    mLoginBusiness = new LoginBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
		}
	}
	
	@Override
	public void onDestroy() {
		// Removes the checker from both inputs before dropping it, so the views no longer point to
		// a discarded watcher.
		if (mHasNullChecker != null) {
			mPassWordEditText.removeTextChangedListener(mHasNullChecker);
			mCheckCodeInput.removeTextChangedListener(mHasNullChecker);
			if (mHasNullChecker != null) {
				mPassWordEditText.removeTextChangedListener(mHasNullChecker);
				mHasNullChecker = null;
			}
			mHasNullChecker=null;
		}
        dismissProgress();
        // Releases and clears the business object. After this, any use of it through a click path
        // would dereference null.
        mLoginBusiness.release();
        mLoginBusiness = null;
		super.onDestroy();
	}
    
    /**
     * 处理返回登录列表页面
     */
    protected void getUserAccountPage(){
        // Returns to LoginActivity with an empty LoginParam. CLEAR_TOP plus SINGLE_TOP reuse an
        // existing instance instead of stacking a new one.
        Intent tIntent = new Intent(mAttachedActivity, LoginActivity.class);
        LoginParam info = new LoginParam();
        tIntent.putExtra("key_loginParam", info);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }
    /**
     * Loads one avatar off the main thread. It checks the memory cache keyed by the URL's MD5,
     * then a file named by that MD5 under HeadImages on external storage, then downloads.
     * onPostExecute sets the result on the given view.
     */
    class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

        private String mImageUrl;
        private ImageView mImageView;

        public LoadImageTask(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            // The single parameter is the pager position, used directly as the index into
            // listAccounts.
            mImageUrl = listAccounts.get( params[0]).headImg;

            if (imageLoader == null) imageLoader = ImageLoader.getInstance();
            Bitmap imgBitmap = imageLoader.getBitmapFromMemoryCache(MD5.getMD5(mImageUrl));
            if (imgBitmap != null) {

                return imgBitmap;
            }

            imgBitmap = loadImage(mImageUrl);
            return imgBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null&&mImageView!=null) {
                mImageView.setImageBitmap(bitmap);
            }
        }

        /**
         * Downloads only when the cached file is missing, then decodes the file with the size
         * argument 160 and stores any result in the memory cache. A failed download leaves no
         * file, so decoding yields null.
         */
        private Bitmap loadImage(String imgUrl) {

            File imgFile = new File(getImagePath(imgUrl));
            if (!imgFile.exists()) {

                downloadImage(imgUrl);
            }
            if (null != imgUrl) {
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(imgFile.getPath(), 160);
                if (null != bitmap) {
                    imageLoader.addBitmapToMemoryCache(MD5.getMD5(imgUrl), bitmap);
                }
                return bitmap;
            }
            return null;
        }


        /**
         * 从网络下载图片
         */
        private void downloadImage(String imageUrl) {
            HttpURLConnection con = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            File imageFile = null;
            try {

                // The storage state is only logged, and the download goes ahead whether or not
                // storage is mounted.
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    Log.e("TAG", "monted sdcard");
                } else {
                    Log.e("TAG", "has no sdcard");
                }

                URL url = new URL(imageUrl);
                con = (HttpURLConnection) url.openConnection();
                // Waits 5 seconds to connect and 15 seconds for each read. A timeout throws and is
                // handled by the catch below.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(15 * 1000);
                con.setDoInput(true);
                con.setDoOutput(false);
                bis = new BufferedInputStream(con.getInputStream());
                imageFile = new File(getImagePath(imageUrl));
                FileOutputStream fos = new FileOutputStream(imageFile);
                bos = new BufferedOutputStream(fos);
                byte[] b = new byte[1024];
                int length;
                // Copies the response in 1 KB chunks until read returns -1 at end of stream.
                while ((length = bis.read(b)) != -1) {
                    bos.write(b, 0, length);
                    bos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes a partly written file, so a later loadImage does not take it as a cached
                // avatar.
                if (imageFile != null) {
                    imageFile.delete();
                }
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != imageFile) {
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(imageFile.getPath(), 160);
                if (null != bitmap) {
                    imageLoader.addBitmapToMemoryCache(MD5.getMD5(imageUrl), bitmap);
                }
            }
        }

        /**
         * Creates the HeadImages folder if it is missing and names the file by the URL's MD5, so
         * the same URL always maps to the same path.
         */
        private String getImagePath(String imageUrl) {

            String SDCardRoot = Environment.getExternalStorageDirectory().getPath() + "/";
            String firstUrl = "HeadImages/";
            File file = new File(SDCardRoot + firstUrl);
            if (!file.exists()) {

                file.mkdirs();
            }
            String imgPath = SDCardRoot + firstUrl + MD5.getMD5(imageUrl);
            return imgPath;
        }
    }

    private class LoginResultListener implements LoginResultFilter {

        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData unifyLoginRes, final boolean isFromRegist) {

			// Hands the response to the global login caller's filter. When it reports a
			// Parcelable, a local SUCCESS broadcast goes out, saying whether the login came from
			// registration.
			AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller(){
				@Override
				public void notifyPacelable(
						Parcelable pacel) {
					Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
					intent.putExtra("from_register", isFromRegist);
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext());
					manager.sendBroadcast(intent);
				}
				@Override
				public void notifySerializable(
						Serializable serializable) {
					
				}
				
			});
        }

        @Override
        public void onError(MtopMloginServiceLoginResponseData unifyLoginRes) {
        }

        @Override
        public void onResetCheckCode() {
            // Called when the server drops the check-code requirement, so the check-code views are
            // hidden and their values cleared.
            resetCheckCode();
        }

        @Override
        public void onCheckCodeRefresh(Drawable checkcodeDrawable) {
            // Shows the new image if one was given and makes the check-code views visible.
            // validate() then re-checks the button state now that the check-code input counts, and
            // old input is cleared.
            if (null != checkcodeDrawable && mCheckCodeImage != null) {
                mCheckCodeImage.setImageDrawable(checkcodeDrawable);
            }
            if (mCheckCodeImage != null) {
            	setCheckCodeVisible();
            }
            if(mHasNullChecker != null){
            	 mHasNullChecker.validate();
            }
            if(mCheckCodeInput != null){
            	mCheckCodeInput.getText().clear();
            }
        }

		@Override
		public void onErrorReLogin() {
			
		}

    }
    
    /**
     * Serves one round avatar per head-image URL. Position i matches listAccounts.get(i) because
     * initData adds the URLs in list order.
     */
    public class HistoryAccountPagerAdapter extends RecyclingPagerAdapter {

        private final List<String> mList = new ArrayList<String>();
        private final Context mContext;

        public HistoryAccountPagerAdapter(Context context) {
            mContext = context;
        }

        public void addAll(List<String> list) {
            // Replaces the whole list rather than appending, so a repeat call does not duplicate
            // pages.
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {

            final CircleImageView imageView;
            // A recycled view keeps its existing image and no load starts. Only a new view gets
            // its position tag and an image lookup.
            if (convertView != null) {
                imageView = (CircleImageView) convertView;
            } else {
                imageView = new CircleImageView(mContext);
                imageView.setTag(position);
                Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(MD5.getMD5(mList.get(position)));
                if (null != bitmap) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // On a cache miss the placeholder shows at once, and the task replaces it when
                    // the bitmap is ready.
                    LoadImageTask task = new LoadImageTask(imageView);
                    task.execute(position);
                    imageView.setImageResource(R.drawable.aliuser_place_holder);
                }
            }

            // Posts the page position to myHandler, which opens the delete dialog. Returning false
            // leaves the long press unconsumed.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    Message message = new Message();
                    message.what = position;
                    myHandler.sendMessage(message);
                    return false;
                }
            });
            return imageView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
    
    /**
     * Bound to the looper of the thread that creates the fragment. Each message opens a confirm
     * dialog whose positive button cancels and whose negative button deletes.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            String title = mAttachedActivity.getResources().getString (R.string.aliuser_account_remove_title);
            String message = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_info);
            String positive = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_cancel);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mActivityHelper.dismissAlertDialog();
                }
            };
            String negative = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_delete);
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @SuppressWarnings("deprecation")
				@Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Deletes the pager's current item rather than the position in the message.
                    // The account is removed from the list and the stored history, and its dot is
                    // removed.
                    int pos = mViewPager.getCurrentItem();
                    HistoryAccount historyAccount = listAccounts.remove(pos);
                    SecurityGuardManagerWraper.removeHistoryAccount(historyAccount);
                    mDotsLayout.removeViewAt(pos);
                    // If accounts remain, the pager is rebuilt from the shorter list. Otherwise
                    // the activity finishes and the login list page opens.
                    if(listAccounts.size() > 0){
                        mViewPager.setAdapter(null);
                        mPagerAdapter = null;
                        initPageViewer();
                    }else{
                        mAttachedActivity.finish();
                        getUserAccountPage();
                    }
                }
            };
            mActivityHelper.alert(title, message, positive, positiveListener, negative, negativeListener);
            super.handleMessage(msg);
        }
    };
    
    /**
	 * @Description:初始化参数
	 * @param: 无
	 * @return: 无返回值
	 */
	private void initParams() {
		// Reads the LoginParam and registration flags from the arguments. With no arguments,
		// mLoginBusiness is left as it is and a fresh LoginParam is used.
		Bundle argBundle = getArguments();
		if (argBundle != null) {
			mLoginParam = (LoginParam) argBundle.get("key_loginParam");
			mLoginBusiness.isFromRegist = mLoginParam != null && mLoginParam.isFromRegister;
			mLoginBusiness.utFromRegist = argBundle.getBoolean("ut_from_register");
			// With no LoginParam the registered account is "", so the equality check before login
			// clears the registration flag for any real account.
			mLoginBusiness.registAccount =  mLoginParam==null?"":mLoginParam.loginAccount;
		}
		if (mLoginParam == null) {
			mLoginParam = new LoginParam();
		}
		// Always marks the request as coming from the account screen. getLoginParams sets this
		// again on each login.
		mLoginParam.isFromAccount = true;
	}
	
	/**
	 * True only for a login that came from registration and still carries a non-empty token.
	 */
	private boolean isLoginFromRegister(){
		return (mLoginParam != null && mLoginParam.isFromRegister && !TextUtils.isEmpty(mLoginParam.token));
	}
	
	/**
	 * 返回登录类型
	 */
	abstract public LoginType getLoginType();
}
