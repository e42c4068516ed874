/*
 * Abstract base fragment for the account and password login screen, hosted only by a
 * LoginActivity. onAttach, onCreate and onCreateView run in that order: the LoginBusiness is
 * created first, then a layout resolved by name is inflated, views are bound, and the LoginParam
 * and flags are read from the arguments. When that param already carries a token, the login is
 * sent at once. Every login path (the button, a token after register, a returned activity result)
 * fills the shared mLoginParam through getLoginParams and hands it to LoginBusiness, whose
 * outcomes come back through LoginResultListener.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.core.util.StringUtil;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.constant.LoginResource;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.ScrollListener;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.utils.MonitorUtil;
import com.ali.user.mobile.utils.SecurityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public abstract class LoginFragment extends BaseFragment {
    public final static String Tag = "Login.LoginFragment";

    private ImageView mHeadImage;

    /**
     * mScreenContainers is found on the host activity in onAttach, not in this fragment's layout;
     * mViewContainers is the scrolled area inside the inflated layout.
     */
    private View mScreenContainers;
    private View mViewContainers;

    /**
     * Source URL for loadHeadImg; the downloaded drawable is applied only when this is non-null.
     */
    private String mHeadImageUrl;
    /**
     * Bound to the main looper, so the delayed scroll runnables always run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One checker watches the account, password and check code inputs and controls the login
     * button; see initNullChecker.
     */
    private EditTextHasNullChecker mHasNullChecker = new EditTextHasNullChecker();
    private LoginClickListener loginClickListener = new LoginClickListener();
    private LoginResultListener loginResultListener = new LoginResultListener();
    private LoginCheckcodeListener checkcodeListener = new LoginCheckcodeListener();

    /**
     * Shared login request. initListener replaces it with the "key_loginParam" argument, which may
     * be null, and each login path refills it through getLoginParams before passing it to
     * LoginBusiness.
     */
    public LoginParam mLoginParam = new LoginParam();

    private AUTitleBar mTitleBar;
    private AUAutoCompleteTextView mAccountCompleteTextView;
    private AUInputBox mPasswordInputBox;
    private AUCheckCodeGetter mLoginCheckCodeGetter;
    private Button mLoginButton;
    private TextView mRegistView;
    private TextView mFindPwdView;
    private LoginBusiness mLoginBusinessManager;

    /**
     * When isDropdownAccount is true, the field shows a masked account and mCurrentSelectedAccount
     * holds the real one that getAccount returns.
     */
    private String mCurrentSelectedAccount;
    private boolean isDropdownAccount;
    private boolean isNeedInputMethodPannel=true;
    /**
     * Vertical offset that mViewContainers is scrolled to when the password field is used; 0
     * unless restored from saved state.
     */
    private int scrollerHight=0;
    private boolean isNeedHeadImage = false;
    private boolean hasClickedSwithArrow = false;
    /**
     * Render start time from the "startTime" argument, or the current time when that is missing or
     * not positive.
     */
    public long mRenderStartTime;

    LoginParam savedParam;

    /**
     * Final, so subclasses cannot override it. It sets mAttachedActivity, which onCreate needs,
     * and the cast fails unless the host is a LoginActivity.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = (BaseFragmentActivity) activity;
        mScreenContainers = ((LoginActivity) activity).findViewById(R.id.loginContainer);
    }
    
    /**
     * initService runs here, before onCreateView, because initListener writes isFromRegist on the
     * LoginBusiness it creates.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initService();
    }

    /**
     * The layout is the saved KEY_FRAGMENT_LAYOUT name or the default FRAGMENT_LAYOUT, so a custom
     * layout must declare views with the ids named in LoginResource. Order matters: views are
     * bound before listeners, and loginAfterRegister runs last because it needs both the views and
     * the param read in initListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 获取布局文件id，自动获取定制后的id**/
        String key = null;
        if (null != savedInstanceState) {
            key = savedInstanceState.getString(LoginResource.KEY_FRAGMENT_LAYOUT);
            isNeedInputMethodPannel = savedInstanceState.getBoolean(LoginResource.IS_NEED_INPUTMETHODPANNEL_AT_THE_BEGINNING);
            scrollerHight = savedInstanceState.getInt(LoginResource.SCROLLER_HIGHT);
            isNeedHeadImage = savedInstanceState.getBoolean(LoginResource.HEAD_IMAGE);
        }
        // StringUtil.isBlank covers both a missing bundle and a blank saved key.
        String viewKey = StringUtil.isBlank(key) ? LoginResource.FRAGMENT_LAYOUT : key;
        int layoutId = ResourceUtil.getLayoutId(viewKey);

        View rootLayout = inflater.inflate(layoutId, container,false);
        initView(rootLayout);
        initListener();
        initRds();
        // Typing in the password box or touching it schedules setScrollerHight after 200 ms, and
        // that waits another 100 ms, so the container moves about 300 ms after the event.
        mPasswordInputBox.addScrollListenerTextWatcher(new ScrollListener() {
            @Override
            public void scroll() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                }, 200);
            }
        });
        mPasswordInputBox.setEditTextOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                }, 200);
                // Returning false leaves the touch to the EditText, so its own focus and cursor
                // handling still happen.
                return false;
            }
        });
        loginAfterRegister();
        return rootLayout;
    }

    /**
     * The typed account is read first, before initAccount can overwrite the field.
     */
    private void loginAfterRegister() {
        String inputedAccount = mAccountCompleteTextView.getInputView().getText().toString();
        //注册后直接执行登陆token::
        if(mLoginParam != null){
            initAccount(mLoginParam.loginAccount);
            // Without a token the user still has to enter a password, so only the keyboard is
            // opened; with a token the login is sent directly.
            if (TextUtils.isEmpty(mLoginParam.token)) {
                showInputMethodPannel(mAccountCompleteTextView);
            }else{
                getLoginParams(mLoginParam);
                // Example: registered as "a" but the param account is "b", so isFromRegist is
                // cleared and this login is not treated as coming from register.
                if(mLoginBusinessManager.isFromRegist && !TextUtils.equals(mLoginBusinessManager.registAccount, mLoginParam.loginAccount)){
                    mLoginBusinessManager.isFromRegist = false;
                }
                mLoginBusinessManager.login(mLoginParam);
            }
        }else if(TextUtils.isEmpty(inputedAccount)){
            mAccountCompleteTextView.getInputView().setText(null);
            showInputMethodPannel(mAccountCompleteTextView);
        }
    }
    
    /**
     * A null or empty account leaves the field untouched; otherwise the caret goes to the end,
     * e.g. "alice" puts it at 5.
     */
    private void initAccount(String loginAccount){
        if(!TextUtils.isEmpty(loginAccount)){
            mAccountCompleteTextView.getInputView().setText(loginAccount);
            mAccountCompleteTextView.getInputView().setSelection(loginAccount.length());
        }
    }
    
    /**
     * The progress dialog is dismissed before release. The manager is then nulled, so no handler
     * that uses it may run after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        mLoginBusinessManager.release();
        mLoginBusinessManager = null;
    }

    /**
     * Uses mAttachedActivity, so onAttach must have run; loginResultListener receives the outcomes
     * of every login this manager sends.
     */
    private void initService() {
        mLoginBusinessManager = new LoginBusiness(this.mAttachedActivity, LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
    }

    /**
     * Each view is looked up by its LoginResource name through ResourceUtil. The head image is
     * shown only when the saved state asked for it and the layout has one.
     */
    private void initView(View rootLayout) {
        mTitleBar = (AUTitleBar) ResourceUtil.findViewById(rootLayout, LoginResource.TITLE_BAR);
        mViewContainers = ResourceUtil.findViewById(rootLayout, LoginResource.VIEW_CONTAINERS);
        mAccountCompleteTextView = (AUAutoCompleteTextView) ResourceUtil.findViewById(rootLayout, LoginResource.ACCOUNT_INPUT);
        mPasswordInputBox = (AUInputBox) ResourceUtil.findViewById(rootLayout, LoginResource.PASSWORD_INPUT);
        mLoginCheckCodeGetter = (AUCheckCodeGetter) ResourceUtil.findViewById(rootLayout, LoginResource.CHECKCODE_GETTER);
        mLoginButton = (Button) ResourceUtil.findViewById(rootLayout, LoginResource.LOGIN_BUTTON);
        mRegistView=(TextView)ResourceUtil.findViewById(rootLayout, LoginResource.LINK_REGISTER);
        mFindPwdView=(TextView)ResourceUtil.findViewById(rootLayout, LoginResource.LINK_FIND_PWD);
        mHeadImage = (ImageView) ResourceUtil.findViewById(rootLayout, LoginResource.HEAD_IMAGE);

        if(isNeedHeadImage && mHeadImage != null) {
            mHeadImage.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // The arguments override the defaults: the LoginParam, whether the user came from
        // register, and the start time. A missing startTime reads 0 and is replaced by the current
        // time.
        Bundle argBundle = getArguments();
        if (null != argBundle) {
            mLoginParam = (LoginParam)argBundle.get("key_loginParam");
            mLoginBusinessManager.isFromRegist = argBundle.getBoolean("from_register");
            this.mRenderStartTime = argBundle.getLong("startTime");
        }
        if (mRenderStartTime <= 0) {
            mRenderStartTime = System.currentTimeMillis();
        }

        // One LoginClickListener serves every clickable view and dispatches on the view id.
        mTitleBar.setBackButtonListener(this.loginClickListener);
        mAccountCompleteTextView.setCleanButtonOnClickListener(this.loginClickListener);
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(this.loginClickListener);
        mLoginCheckCodeGetter.setCheckCallback(this.checkcodeListener);

        mLoginButton.setOnClickListener(loginClickListener);
        mFindPwdView.setOnClickListener(loginClickListener);
        mRegistView.setOnClickListener(loginClickListener);

        initNullChecker();
        // -2 is WRAP_CONTENT, so the history list takes the height of its rows; threshold 1 starts
        // filtering after the first character.
        mAccountCompleteTextView.getInputView().setDropDownHeight(-2);
        mAccountCompleteTextView.getInputView().setDropDownBackgroundResource(R.drawable.alimember_history_user_down);
        mAccountCompleteTextView.getInputView().setThreshold(1);
        mAccountCompleteTextView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Every change to the account field, including a programmatic setText, first clears
            // check-code and token state through cleanData.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { cleanData(); }

            @Override
            public void afterTextChanged(Editable s) {
                // A picked history account is shown masked, so any edit to it clears the field and
                // the selection rather than editing the masked text. The clear runs this watcher
                // again, but the flag is already false by then.
                if (isDropdownAccount) {
                    if (s.length() > 1) {

                    }
                    isDropdownAccount = false;
                    mCurrentSelectedAccount = "";
                    s.clear();
                }
            }
        });
        isDropdownAccount = false;
        readRecentHistory();
        // Email address variation, so the keyboard suits account names that contain @.
        mAccountCompleteTextView.getInputView().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The find password link is hidden only when the provider is a DefaultAppProvider that
        // reports the degrade flag.
        if (DataProviderFactory.getDataProvider() instanceof DefaultAppProvider) {
            DefaultAppProvider dataProvider = (DefaultAppProvider) DataProviderFactory.getDataProvider();
            if (dataProvider.isFindPWDDegrade()) {
                mFindPwdView.setVisibility(View.GONE);
            }
        }

        // Announces through a local broadcast that the login page opened; this is sent each time
        // the view is created.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /** 界面输入检测**/
    private void initNullChecker() {
        // The login button and all three inputs, check code included, are registered. Each input
        // also gets the checker as a text watcher, so every edit re-evaluates it.
        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        mHasNullChecker.addNeedCheckView(mAccountCompleteTextView.getInputView());
        mAccountCompleteTextView.getInputView().addTextChangedListener(this.mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mPasswordInputBox.getEtContent());
        mPasswordInputBox.getEtContent().addTextChangedListener(this.mHasNullChecker);
        mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().addTextChangedListener(this.mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mLoginCheckCodeGetter.getCheckCodeInput().getEtContent());        
    }

    /**
     * Enters the login page for RDS as the register page does: the account typed, the password by
     * '*' only, the focus of both and of the login button, and touches on the page are collected.
     */
    private void initRds() {
        RDSWraper.initPage(mAttachedActivity, "", "login", "first");
        RDSWraper.initObserveViews(Arrays.<EditText>asList(mAccountCompleteTextView.getInputView()),
                Arrays.<View>asList(mAccountCompleteTextView.getInputView(), mPasswordInputBox.getEtContent(), mLoginButton),
                Arrays.<View>asList(mViewContainers));
        SecurityGuardManagerWraper.onKeyPwdDown(mPasswordInputBox.getEtContent(), "login", "l_pwd");
    }

    private void readRecentHistory() {
        // The drop down lists the accounts kept by LoginHistoryOperater, latest first. Picking one
        // shows it masked and logs in with the account itself; a long press removes it.
        final List<LoginHistory> histories = new ArrayList<LoginHistory>();
        // The stored accounts are converted into LoginHistory rows. histories stays shared with
        // the long-press handler, while the adapter gets its own copy.
        for (HistoryAccount account : LoginHistoryOperater.getInstance().getHistoryList(null)) {
            histories.add(new LoginHistory(account.userInputName, account.loginTime, account.loginType, account.headImg));
        }
        final LoginHistoryAdapter<LoginHistory> adapter = new LoginHistoryAdapter<LoginHistory>(mAttachedActivity, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The row's tag carries its LoginHistory. The stored account is matched by login
                // name before removal, and the adapter then gets a fresh copy of the shortened
                // list.
                LoginHistory history = (LoginHistory) v.getTag();
                HistoryAccount account = SecurityGuardManagerWraper.matchHistoryAccount(history.loginAccount);
                SecurityGuardManagerWraper.removeHistoryAccount(account);
                histories.remove(history);
                adapter().afterDeleteHistory(new ArrayList<LoginHistory>(histories));
                return true;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHistory history = (LoginHistory) v.getTag();
                // The flag is set only after setText, because the field's watcher clears the text
                // whenever the flag is already true.
                mAccountCompleteTextView.getInputView().setText(AccountUtil.hideAccount(history.loginAccount));
                isDropdownAccount = true;
                mCurrentSelectedAccount = history.loginAccount;
                mAccountCompleteTextView.getInputView().dismissDropDown();
            }
        }, new ArrayList<LoginHistory>(histories));
        mAccountCompleteTextView.getInputView().setAdapter(adapter);
    }

    /**
     * Returns the adapter set in readRecentHistory; the unchecked cast holds as long as nothing
     * else replaces the input view's adapter.
     */
    @SuppressWarnings("unchecked")
    private LoginHistoryAdapter<LoginHistory> adapter() {
        return (LoginHistoryAdapter<LoginHistory>) mAccountCompleteTextView.getInputView().getAdapter();
    }

    /**
     * Fills loginParam from the current screen and the stored history; callers then pass it to
     * LoginBusiness.login. The progress dialog is shown before anything is read.
     */
    private void getLoginParams(LoginParam loginParam) {
        showProgress("登录中...");

        loginParam.loginAccount = getAccount();
        // A known account brings its device token key and user id. An unknown one resets both, so
        // values from an earlier account are not sent.
        HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
        if (null != historyAccount) {
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.havanaId = historyAccount.userId;
        } else {
            loginParam.deviceTokenKey = null;
            loginParam.havanaId = 0;
        }
        loginParam.loginPassword = mPasswordInputBox.getEtContent().getText().toString();
        // Defaults to password validation, and a non-empty scene switches it to WITH_CHECK.
        loginParam.validateTpye = LoginValidType.WITH_PWD;
        loginParam.loginType = LoginType.TAOBAO_ACCOUNT.getType();
        if(!TextUtils.isEmpty(loginParam.scene))
            loginParam.validateTpye = LoginValidType.WITH_CHECK;
        loginParam.tid = AppInfo.getInstance().getTid();

        SecurityUtil.startAntiTrojan(getAccount(), mAttachedActivity.getApplicationContext());

        // The check code is read even while the getter is hidden, so it is whatever that input
        // currently holds.
        loginParam.checkCode = this.mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().getText().toString();
        // RDS and security data are gathered last, after all inputs have been read.
        loginParam.alipayEnvJson = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
        loginParam.taobaoEnvJson = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());
    }
    
    /** 获取登录账户**/
    private String getAccount() {
        // For a picked history account the field shows only the masked form, so the real account
        // comes from mCurrentSelectedAccount.
        return isDropdownAccount ? mCurrentSelectedAccount : mAccountCompleteTextView.getInputView().getText().toString();
    }

    /**
     * Runs before every account text change. Param state from the register or found-password flows
     * is kept. Otherwise the check code, its id, scene, token, validation type and the _ap_action
     * extra are dropped, so they do not carry over to another account. The check code getter is
     * hidden (8 is View.GONE) in every case.
     */
    private void cleanData() {
        if (mLoginParam != null) {
            if (!mLoginParam.isFromRegister && !mLoginParam.isFoundPassword) {
                if (mLoginParam.checkCodeId != null) {
                    mLoginParam.checkCodeId = null;
                }
                if (mLoginParam.checkCode != null) {
                    mLoginParam.checkCode = null;
                }
                if (!TextUtils.isEmpty(mLoginParam.scene)) {
                    mLoginParam.scene = null;
                }
                if (!TextUtils.isEmpty(mLoginParam.token)) {
                    mLoginParam.token = null;
                }
                if (mLoginParam.validateTpye != null) {
                    mLoginParam.validateTpye = null;
                }
                if (mLoginParam.externParams != null) {
                    mLoginParam.externParams.remove("_ap_action");
                }
            }
        }
        mLoginCheckCodeGetter.setVisibility(8);
    }    
        
    /**
     * Only request 0x101 with result 0x102, 0x103 or 0 is handled. Result 0, or an "action" extra
     * of "quit", clears state and the password and returns before super is called. For 0x103 with
     * data, the login uses the activity's getLoginParam if present, else this fragment's param or
     * a new one. For other cases, a param whose _ap_action is "continueLogin" logs in again, else
     * the activity's mLoginParam field is used when non-null. Each login copies the
     * "aliusersdk_h5querystring" extra into h5QueryString.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x101) {
            if ((resultCode == 0x102) || (resultCode == 0) || (resultCode == 0x103)) {
                if (((data != null) && ("quit".equals(data.getStringExtra("action")))) || (resultCode == 0)) {
                    cleanData();
                    this.mPasswordInputBox.getEtContent().setText("");
                    return;
                } else {
                    if ((resultCode == 0x103) && (data != null)) {
                        String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                        if (mAttachedActivity != null && ((LoginActivity)mAttachedActivity).getLoginParam() != null) {
                            this.mLoginParam = ((LoginActivity)mAttachedActivity).getLoginParam();
                        }
                        if (this.mLoginParam == null) {
                            this.mLoginParam = new LoginParam();
                        }
                        this.mLoginParam.h5QueryString = h5QueryString;
                        getLoginParams(mLoginParam);
                        this.mLoginBusinessManager.login(mLoginParam);
                    } else if (mLoginParam != null && mLoginParam.externParams != null
                            && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
                        mLoginParam.h5QueryString = data != null ? data.getStringExtra("aliusersdk_h5querystring") : null;
                        getLoginParams(mLoginParam);
                        this.mLoginBusinessManager.login(mLoginParam);
                    } else {
                        if (mAttachedActivity != null) {
                            if (((LoginActivity)mAttachedActivity).mLoginParam != null) {
                                mLoginParam = ((LoginActivity)mAttachedActivity).mLoginParam;
                                mLoginParam.h5QueryString = data != null ? data.getStringExtra("aliusersdk_h5querystring") : null;
                                getLoginParams(mLoginParam);
                                this.mLoginBusinessManager.login(mLoginParam);
                            }
                        }
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Downloads on a background thread and hands the drawable to setHeadImg, which posts it to the
     * main thread. Nothing happens unless the head image is enabled and present in the layout.
     */
    public void loadHeadImg(){
        if (isNeedHeadImage && mHeadImage != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = DrawableUtil.getDrawableFromUrl(mHeadImageUrl);
                    if(mHeadImageUrl != null){
                        setHeadImg(drawable);
                    }
                }
            });
        }
    }

    /**
     * Also used by the account clear button to bring back the default head image.
     */
    private void setHeadImg(final Drawable drawable){
        if (isNeedHeadImage && mHeadImage != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mHeadImage.setImageDrawable(drawable);
                }
            });
        }
    }
    /**
     * Scrolls the container to y = scrollerHight 100 ms after being called; both callers already
     * wait 200 ms before calling it.
     */
    private void setScrollerHight(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewContainers.scrollTo(0, scrollerHight);
            }
        }, 100);
    }
    /**
     * Resolves most ids by name through ResourceUtil so customized layouts still match, while the
     * back and clear buttons use fixed R ids.
     */
    private class LoginClickListener implements View.OnClickListener
    {

        private LoginClickListener()
        {
        }

        public void onClick(View view)
        {
            int id = view.getId();
            if (id == ResourceUtil.getViewId("loginButton"))
            {
                // The click time is stored on the business object before the request. A missing
                // param is created, so a login can start without arguments.
                mLoginBusinessManager.mClickStartTime = System.currentTimeMillis();
                closeInputMethod(mLoginButton);
                if (mLoginParam == null) {
                    mLoginParam = new LoginParam();
                }
                LoginFragment.this.getLoginParams(mLoginParam);
                LoginFragment.this.mLoginBusinessManager.login(mLoginParam);
                MonitorUtil.writeLog("login", "loginAccountInputView",LoginFragment.this.getAccount(), mAttachedActivity);
            } else
            if (id == ResourceUtil.getViewId("linkRegister"))
            {
                // Falls back to the application context when the fragment has no attached
                // activity.
                if (mAttachedActivity != null) {
                    LoginFragment.this.mLoginBusinessManager.toRegist(mAttachedActivity,null);
                } else {
                    LoginFragment.this.mLoginBusinessManager.toRegist(DataProviderFactory.getApplicationContext(),null);
                }
                MonitorUtil.writeLog("register", "loginAccountInputView",LoginFragment.this.getAccount(), mAttachedActivity);
            } else
            if (id == ResourceUtil.getViewId("linkFindPwd"))
            {
                mLoginBusinessManager.toForgetPassword(mAttachedActivity);
                MonitorUtil.writeLog("forget", "loginAccountInputView",null, mAttachedActivity);
            } else
            if (id == R.id.title_bar_back_button) {
                MonitorUtil.writeLog("cancel", "loginAccountInputView",null,mAttachedActivity);
                closeInputMethod(mLoginButton);

                // Closing asks the LoginActivity to finish and notify its callers.
                if (null != mAttachedActivity) {
                    ((LoginActivity) mAttachedActivity).finishCurrentAndNotify();
                } 
            } else
            if (id == R.id.accountClearButton) {
                setHeadImg(ResourceUtil.findDrawableById(LoginResource.ACCOUNT_HEADIMAGE));
            }
        }
    }
    
    /**
     * Receives the outcomes of LoginBusiness.login; only success and check-code refresh act here.
     */
    private class LoginResultListener implements LoginResultFilter {
        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData loginReturnData, final boolean isFromRegist) {
            // The result goes through the global login caller's filter. Only its parcelable
            // callback broadcasts the SUCCESS intent, with from_register taken from isFromRegist;
            // the serializable callback only logs.
            AliUserLogin.mLoginCaller.filterLogin(loginReturnData, new AbsNotifyFinishCaller() {
                @Override
                public void notifyPacelable(Parcelable pacel) {
                    Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                    intent.putExtra("from_register", isFromRegist);
                    LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
                }
                
                @Override
                public void notifySerializable(Serializable response) {
                    Log.e(Tag, "notifySeri");
                }
            });
        }
        
        @Override
        public void onError(MtopMloginServiceLoginResponseData unifyLoginRes) {}

        @Override
        public void onErrorReLogin() {

        }

        @Override
        public void onCheckCodeRefresh(Drawable checkCodeDraw) {
            // A null image keeps the old one, but the getter is still shown and its animation
            // stopped. The null checker is then validated again now that the code field is
            // visible.
            if (checkCodeDraw != null) {
                mLoginCheckCodeGetter.setCheckCodeImg(checkCodeDraw);
            }
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
            mHasNullChecker.validate();
        }

        @Override
        public void onResetCheckCode() {

        }
    }

    /**
     * Refresh requests from the check code getter go straight to LoginBusiness.reloadCheckCode.
     */
    private class LoginCheckcodeListener implements AUCheckCodeGetter.CheckCodeGetCallback {

        public void onRefresh() {
            mLoginBusinessManager.reloadCheckCode();
        }
    }
}
