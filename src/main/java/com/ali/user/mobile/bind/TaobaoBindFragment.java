/*
 * Runs the account bind screen: it collects an account, a password and, when the server asks, a
 * check code, then submits a bind through LoginAndBindBusiness. Callers must call setNeedBind
 * before the view is created, because initView and the focus logic read isNeedBind; when it is
 * false the account is fixed to the given nick and the button reads as a confirm. onCreateView
 * wires the views in a fixed order and may log in at once when the arguments carry a token.
 * mLoginParam is the shared request object: getLoginParams fills it before every bind or login,
 * and results come back through LoginResultListener or onActivityResult.
 */
package com.ali.user.mobile.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.bind.biz.LoginAndBindBusiness;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.core.util.StringUtil;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.register.TaoUrlSpan;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAccountTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.MonitorUtil;
import com.ali.user.mobile.utils.SecurityUtil;
import com.pnf.dex2jar;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 淘宝账号绑定Fragment
 *
 */
public class TaobaoBindFragment extends BaseFragment {

    /**
     * Log tag; the shown code uses it only when the success callback is notified with a
     * Serializable.
     */
    public static final String Tag = "Login.TaobaoBindFragment";
    private View                   mViewContainers;
    private Button                 mBindButton;            // 绑定按钮
    private AUAccountTextView      mAccountTextView;       // 账号View（不能选择）
    private AUAutoCompleteTextView mAccountCompleteTextView; // 用户名自动完成
    private AUInputBox             mPasswordInputBox;      // 密码
    private AUCheckCodeGetter      mLoginCheckCodeGetter;  // 验证码
    private LoginAndBindBusiness   mLoginAndBindBusiness;  // Login 业务类
    /**
     * Watches the account, password and check code fields and controls the bind button registered
     * with it in initNullChecker.
     */
    private EditTextHasNullChecker mHasNullChecker  = new EditTextHasNullChecker();
    private BindClickListener bindClickListener     = new BindClickListener();
    private LoginResultListener loginResultListener = new LoginResultListener();
    private LoginCheckcodeListener checkcodeListener= new LoginCheckcodeListener();
    /**
     * Starts non-null, but initListener may replace it with the "key_loginParam" argument and
     * onActivityResult may swap in the LoginActivity's parameters; every request reads whichever
     * object is current.
     */
    private LoginParam mLoginParam = new LoginParam();
    /**
     * When true, getAccount returns mCurrentSelectedAccount instead of the typed text, and the
     * next edit clears the field; the shown code only ever sets it to false.
     */
    private boolean isDropdownAccount;
    private boolean isNeedBind;//是否需要绑定
    private String taobaoNick;//淘宝昵称
    private String accountId;//ALI_ID
    private TextView mTaobaoProtocol;//淘宝协议
    private TextView taobaoLogo; //淘宝logo
    private TextView taobaoTips; //淘宝tips，非绑定场景
    private View mScreenContainers; // 最外层View
    private long mRenderStartTime;
    private String mCurrentSelectedAccount;

    private void initBindTips(){
        String tip = getResources().getString(R.string.alimember_bind);
        SpannableString ss = new SpannableString(tip);
        // The span bounds are fixed character offsets into the R.string.alimember_bind text:
        // characters 0 to 10 are grayed and 11 to 14 become the protocol link. The resource text
        // must be at least 15 characters long or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)),0,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TaoUrlSpan("http://www.taobao.com/go/chn/member/agreement.php"),11,15,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTaobaoProtocol.setText(ss);
        // LinkMovementMethod is what makes the TaoUrlSpan respond to taps; without it the link
        // text would only be colored.
        mTaobaoProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initPageViews() {

    }

    @Override
    protected void onPage(String currentAccount, String accountType, String page) {

    }

    /**
     * Runs from onCreate, after onAttach has set mAttachedActivity; the business object reports
     * results to loginResultListener and receives this fragment as its host.
     */
    protected void initService() {
        mLoginAndBindBusiness = new LoginAndBindBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT,
                                                          loginResultListener, this);
    }

    /**
     * Must be called before onCreateView. initView chooses editable or fixed-account mode from
     * needBind, getAccount falls back to nick, and id is sent as the accountId of every request.
     */
    public void setNeedBind(boolean needBind,String id,String nick){
        isNeedBind = needBind;
        accountId = id;
        taobaoNick = nick;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LoginActivity: this cast and the casts in onActivityResult throw
        // ClassCastException otherwise.
        mAttachedActivity = (BaseFragmentActivity) activity;
        mScreenContainers = ((LoginActivity)activity).findViewById(R.id.loginContainer);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the business object here means it exists before onCreateView, which may call
        // login immediately through loginAfterRegister.
        initService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String fragmentLayout = null;
        // A layout name saved under "key_fragment_login" takes precedence; a missing or blank
        // value falls back to FRAGMENT_LAYOUT.
        if (savedInstanceState != null) {
            fragmentLayout = savedInstanceState.getString("key_fragment_login");
        }

        if (StringUtil.isBlank(fragmentLayout)) {
            fragmentLayout = FRAGMENT_LAYOUT;
        }
        // 获得布局的id
        int resourceId = ResourceUtil.getLayoutId(fragmentLayout);
        // 加载布局
        View view = inflater.inflate(resourceId, container, false);

        // 初始化view
        initView(view);
        // 添加事件监听
        initListener();

        // 初始化RDS
        initRds();


        // 注册完成后立即登陆
        loginAfterRegister();

        // Order matters above: initListener needs the views from initView, and it also loads
        // mLoginParam from the arguments, which loginAfterRegister then reads.
        return view;

    }

    /**
     * Layout resource name resolved to an id through ResourceUtil.getLayoutId, not an R constant.
     */
    private static final String FRAGMENT_LAYOUT = "alimember_fragment_bind_taobao";

    /**
     * 初始化view
     *
     */
    private void initView(View view) {
        // Views are looked up by resource name at runtime, so renaming an id in the layout returns
        // null here and fails at the first use.
        mViewContainers = ResourceUtil.findViewById(view, "viewContainers");

        // AutoCompleteTextView编辑框
        mAccountCompleteTextView = (AUAutoCompleteTextView) ResourceUtil
            .findViewById(view, "accountInput");
        // 密码
        mPasswordInputBox = (AUInputBox) ResourceUtil.findViewById(view, "passwordInput");
        // 验证码
        mLoginCheckCodeGetter = (AUCheckCodeGetter) ResourceUtil.findViewById(view,
            "checkCodeGetter");
        // 登录按钮
        mBindButton = (Button) ResourceUtil.findViewById(view, "loginButton");
        //淘宝协议
        mTaobaoProtocol = (TextView)ResourceUtil.findViewById(view,"alimember_bind");
        // 绑定按钮
        mBindButton = (Button) ResourceUtil.findViewById(view, "bindButton");

        // 账号View
        mAccountTextView = (AUAccountTextView) ResourceUtil.findViewById(view, "accountView");

        //非绑定场景
        taobaoTips = (TextView) ResourceUtil.findViewById(view, "alimember_tips");

        // Must follow the lookup of mTaobaoProtocol, which initBindTips writes to.
        initBindTips();

        // Fixed-account mode: the autocomplete input is hidden and the nick is shown read-only.
        // The protocol line is swapped for the tips text, and the button gets the confirm label.
        if(!isNeedBind) {
            mAccountCompleteTextView.setVisibility(View.GONE);
            mAccountTextView.setVisibility(View.VISIBLE);
            mAccountTextView.setAccountText(taobaoNick);
            mBindButton.setText(ResourceUtil.getStringById(R.string.alimember_comfirm));
            mTaobaoProtocol.setVisibility(View.GONE);
            taobaoTips.setVisibility(View.VISIBLE);
        }

        //淘宝logo
        taobaoLogo = (TextView) ResourceUtil.findViewById(view, "alimember_tblogo");

        // The logo TextView draws a glyph from this icon font, so the font file must be in the
        // application assets; it is reloaded each time the view is created.
        Typeface iconFont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
        taobaoLogo.setTypeface(iconFont);
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        // 获取传递的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments may replace mLoginParam wholesale; an absent key keeps the current one.
            LoginParam argParam = (LoginParam) bundle.get("key_loginParam");
            if (argParam != null) {
                mLoginParam = argParam;
            }
            // getLong returns 0 when "startTime" is absent, which the check below replaces with
            // the current time; for example, an argument bundle without the key yields the moment
            // of view creation.
            mRenderStartTime = bundle.getLong("startTime");
        }

        if (mRenderStartTime <= 0) {
            mRenderStartTime = System.currentTimeMillis();
        }
        // 输入框一些事件监听
        mAccountCompleteTextView.setCleanButtonOnClickListener(bindClickListener);
        // These share bindClickListener, but its onClick acts only on the view whose id resolves
        // to "bindButton".
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(bindClickListener);

        // 检测码
        mLoginCheckCodeGetter.setCheckCallback(checkcodeListener);

        // 绑定操作
        mBindButton.setOnClickListener(bindClickListener);

        // 输入框非空检测
        initNullChecker();
        // 历史登录名列表
        mAccountCompleteTextView.getInputView().setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAccountCompleteTextView.getInputView().setDropDownBackgroundResource(R.drawable.alimember_history_user_down);
        // A threshold of 1 opens the history dropdown after a single typed character; initAccount
        // relies on restoring this value.
        mAccountCompleteTextView.getInputView().setThreshold(1);
        mAccountCompleteTextView.getInputView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // Any edit to the account drops the pending check code and hides its input, so a
                // code issued for one account is not sent with another.
                mLoginParam.checkCodeId = null;
                mLoginParam.checkCode = null;
                mLoginCheckCodeGetter.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // After a dropdown pick, the first edit clears the whole field and the selected
                // account instead of editing it.
                if (isDropdownAccount) {
                    isDropdownAccount = false;
                    mCurrentSelectedAccount = "";
                    s.clear();
                }
            }
        });
        isDropdownAccount = false;
        mAccountCompleteTextView.getInputView().setInputType(
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // Local broadcast announcing that the login screen opened; it goes out once per view
        // creation, after all listeners are set.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /**
     * 输入框非空检测
     */
    private void initNullChecker() {
        // 设置登录按钮不为空监控
        mHasNullChecker.addNeedEnabledButton(mBindButton);
        // --用户
        mHasNullChecker.addNeedCheckView(mAccountCompleteTextView.getInputView());
        // The check code field is registered even while hidden, so the checker's view of the bind
        // button's state covers all three inputs.
        mAccountCompleteTextView.getInputView().addTextChangedListener(mHasNullChecker);
        // --密码
        mHasNullChecker.addNeedCheckView(mPasswordInputBox.getEtContent());
        mPasswordInputBox.getEtContent().addTextChangedListener(mHasNullChecker);
        // --验证码
        mLoginCheckCodeGetter.getCheckCodeInput().getEtContent()
                .addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mLoginCheckCodeGetter.getCheckCodeInput().getEtContent());
    }

    /**
     * 绑定页的风控行为采集：账号输入、密码(只记'*')、焦点、绑定按钮和页面触摸
     */
    private void initRds() {
        // Must run after initView, since it observes the account field, the password field, the
        // bind button and the container for touches.
        RDSWraper.initPage(mAttachedActivity, "", "bind", "first");
        EditText account = mAccountCompleteTextView.getInputView();
        RDSWraper.initObserveViews(Arrays.asList(account),
                Arrays.<View>asList(account, mPasswordInputBox.getEtContent(), mBindButton), Arrays.asList(mViewContainers));
        SecurityGuardManagerWraper.onKeyPwdDown(mPasswordInputBox.getEtContent(), "bind", "l_pwd");
    }


    /**
     * 带入登录参数中的账号，有token时直接登录
     **/
    private void loginAfterRegister() {
        // Shows the keyboard on the password when an account arrives without a token, logs in
        // directly when a token is present, and otherwise focuses an empty account field.
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // 获取用户输入账号
        String inputedAccount = mAccountCompleteTextView.getInputView().getText().toString();

        // 从注册页面带入的账号
        if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) {
            isDropdownAccount = false;
            mCurrentSelectedAccount = mLoginParam.loginAccount;
            initAccount(mCurrentSelectedAccount);
            if (TextUtils.isEmpty(mLoginParam.token)) {
                showInputMethodPannel(mPasswordInputBox.getEtContent());
            }else{
                // getLoginParams overwrites loginAccount with getAccount(), so in fixed-account
                // mode the request carries the nick rather than the passed account.
                getLoginParams(mLoginParam);
                mLoginAndBindBusiness.login(mLoginParam);
            }
        } else {
            if (TextUtils.isEmpty(inputedAccount)) {
                mAccountCompleteTextView.getInputView().setText(null);
                showInputMethodPannel(mAccountCompleteTextView.getInputView());
            }
        }
    }

    /**
     * 初始化账号
     */
    private void initAccount(String latestLoginAccount){
        // Raising the threshold to Integer.MAX_VALUE stops setText from opening the autocomplete
        // dropdown; the old value (1, set in initListener) is restored afterwards.
        int oldValue = mAccountCompleteTextView.getInputView().getThreshold();
        mAccountCompleteTextView.getInputView().setThreshold(Integer.MAX_VALUE);
        mAccountCompleteTextView.getInputView().requestFocus();
        if (!TextUtils.isEmpty(latestLoginAccount)) {
            mAccountCompleteTextView.getInputView().setText(latestLoginAccount);
            // Places the cursor after the last character, so the user continues typing at the end.
            mAccountCompleteTextView.getInputView().setSelection(latestLoginAccount.length());
        }
        mAccountCompleteTextView.getInputView().setThreshold(oldValue);
    }

    @Override
    public void onResume() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // 延时聚焦
        Handler handler = new Handler(Looper.getMainLooper());
        // The 300 ms delay on the main looper lets the layout settle before focus moves: to the
        // password when the account is fixed, to the account input when binding.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                if (!isNeedBind) {
                    mPasswordInputBox.requestFocus();
                } else {
                    mAccountCompleteTextView.requestFocus();
                }

                try {
                    // If the fragment has detached within the delay, getActivity() returns null;
                    // the resulting exception is caught and printed here.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mPasswordInputBox, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 300);

        super.onResume();
    }

    /**
     * Every caller passes mLoginParam, so writing accountId to the field and the rest to param
     * fills the same object. It also shows a progress dialog, which onDestroy dismisses.
     */
    private void getLoginParams(LoginParam param){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        showProgress("");
        mLoginParam.accountId = accountId;
        param.loginAccount = getAccount();
        HistoryAccount historyAccount = SecurityGuardManagerWraper
            .matchHistoryAccount(param.loginAccount);
        // A matching history account supplies its device token key and user id. With no match,
        // those fields are reset to their defaults.
        if (historyAccount != null) {
            param.deviceTokenKey = historyAccount.tokenKey;
            param.havanaId = historyAccount.userId;
        } else {
            param.deviceTokenKey = null;
            param.havanaId = 0;
        }

        param.loginPassword = mPasswordInputBox.getEtContent().getText().toString();
        param.validateTpye = LoginValidType.WITH_PWD;
        param.loginType = LoginType.TAOBAO_ACCOUNT.getType();
        // A non-empty scene switches validation from password-only to check-code mode; the
        // password is still sent.
        if (!TextUtils.isEmpty(param.scene)) {
            param.validateTpye = LoginValidType.WITH_CHECK;
        }

        // 获取Tid
        param.tid = AppInfo.getInstance().getTid();
        // Calls getAccount again, so it uses the same account value written into loginAccount.
        SecurityUtil.startAntiTrojan(getAccount(), mAttachedActivity.getApplicationContext());

        param.checkCode = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().getText()
            .toString();
        // 风控数据随绑定请求上送
        param.alipayEnvJson = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
        param.taobaoEnvJson = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());
    }


    private String getAccount(){
        // Binding mode uses the typed account, or the dropdown selection when isDropdownAccount is
        // set. Fixed-account mode always uses the nick passed to setNeedBind.
        return isNeedBind?
                (isDropdownAccount?mCurrentSelectedAccount: mAccountCompleteTextView.getInputView().getText().toString())
                :taobaoNick;
    }
    /**
     * 清理登录过程中的一些信息
     */
    private void cleanData() {
        // Clears the same state as the account TextWatcher, but leaves the typed check code text
        // in place.
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Only request code 257 is handled, and only for result codes 258, 259 and
        // RESULT_CANCELED; anything else goes straight to the superclass.
        if (requestCode == 257) {
            if ((resultCode == 258)
                || (resultCode == Activity.RESULT_CANCELED)
                || (resultCode == 259)) {
                // 滑块Quit || Back
                if ((data != null && "quit".equals(data.getStringExtra("action")))
                    || resultCode == Activity.RESULT_CANCELED) {// quit ||
                    // back
                    cleanData();
                    // On quit or back the password is also wiped, so the next attempt needs fresh
                    // input.
                    mPasswordInputBox.setText("");
                    return;
                } else {// login success

                    // Three re-login routes follow. Result 259 with data takes the activity's
                    // parameters when available; an "_ap_action" of "continueLogin" reuses the
                    // current parameters; otherwise the activity's public mLoginParam is used, and
                    // nothing is sent if it is null.
                    if ((data != null)
                        && 259 == resultCode) {// 滑块成功
                        // 解析滑块成功，返回的数据
                        String h5QuerySting = data.getStringExtra("aliusersdk_h5querystring");
                        // getLoginParam() is called on the cast activity; if it returns null the
                        // fragment keeps its own mLoginParam.
                        if (null != mAttachedActivity
                            && (((LoginActivity) mAttachedActivity).getLoginParam() != null)) {
                            mLoginParam = ((LoginActivity) mAttachedActivity).getLoginParam();
                        }
                        mLoginParam.h5QueryString = h5QuerySting;

                        mLoginParam.accountId = accountId;

                        getLoginParams(mLoginParam);
                        // login
                        mLoginAndBindBusiness.login(mLoginParam);
                        MonitorUtil.writeLog("login","loginAccountInputView", getAccount(),mAttachedActivity);
                    } else if ((mLoginParam != null) && (mLoginParam.externParams != null)
                                && ("continueLogin"
                                     .equals(mLoginParam.externParams
                                         .get("_ap_action")))) { // 判断是登录
                        // h5返回时携带的数据
                        mLoginParam.h5QueryString = data != null ? data.getStringExtra("aliusersdk_h5querystring") : null;
                        getLoginParams(mLoginParam);
                        mLoginAndBindBusiness.login(mLoginParam);
                    } else {
                        if (null != mAttachedActivity
                            && (((LoginActivity) mAttachedActivity).mLoginParam != null)) {
                            mLoginParam = ((LoginActivity) mAttachedActivity).mLoginParam;
                            mLoginParam.h5QueryString = data == null ? null : data
                                .getStringExtra("aliusersdk_h5querystring");
                            getLoginParams(mLoginParam);
                            // login
                            mLoginAndBindBusiness.login(mLoginParam);
                        }
                    }
                }// login success end
            }// resultCode
        }// Request end
        // Calls the superclass for every outcome except quit or back, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //点击绑定后，绑定/登录——OnClickListener
    private class BindClickListener implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            int clickId = v.getId();
            // The id is resolved by name at each click; only this view triggers a request.
            if (clickId == ResourceUtil.getViewId("bindButton")) {

                // Recorded on the business object before parameters are gathered, so the measured
                // time includes getLoginParams.
                mLoginAndBindBusiness.mClickStartTime = System.currentTimeMillis();
                closeInputMethod(mBindButton);
                getLoginParams(mLoginParam);
                // Both branches bind with the same parameters and accountId; only the view name in
                // the monitor log differs.
                if (isNeedBind) {
                    mLoginAndBindBusiness.bind(mLoginParam, accountId);
                    MonitorUtil.writeLog("bind", "bindAccountInputView", getAccount(), mAttachedActivity);
                } else {
                    mLoginAndBindBusiness.bind(mLoginParam, accountId);
                    MonitorUtil.writeLog("bind", "loginAccountInputView", getAccount(), mAttachedActivity);
                }
            }
        }

    }

    //登录回调
    private class LoginResultListener implements LoginResultFilter {

        /**
         * 在验证码发生变化的时候，刷新验证码 只有验证码才能使用
         *
         * @param checkCode
         */
        @Override
        public void onCheckCodeRefresh(Drawable checkCode) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // A null drawable keeps the previous image, but the getter is still shown and its
            // loading animation stopped.
            if (checkCode != null) {
                mLoginCheckCodeGetter.setCheckCodeImg(checkCode);
            }
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
            // Re-evaluates the fields registered with the checker now that the check code input is
            // visible.
            mHasNullChecker.validate();
        }

        @Override
        public void onErrorReLogin() {
        }

        @Override
        public void onResetCheckCode() {
        }

        @Override
        public void onError(MtopMloginServiceLoginResponseData unifyLoginRes) {


        }

        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData unifyLoginRes, final boolean isFromRegist) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // The result goes to the shared login caller. The success broadcast is sent only when
            // it answers with a Parcelable, carrying whether the flow came from registration.
            AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller() {

                @Override
                public void notifySerializable(Serializable serializable) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    Log.e(Tag, "notifySeri");
                }

                @Override
                public void notifyPacelable(Parcelable pacel) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                    intent.putExtra("from_register",isFromRegist);
                    LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
                }
            });


        }

    }

    //重新获取验证码
    private class LoginCheckcodeListener implements AUCheckCodeGetter.CheckCodeGetCallback{

        @Override
        public void onRefresh() {
            // Asks the business object for a new code; the image arrives later through
            // onCheckCodeRefresh.
            mLoginAndBindBusiness.reloadCheckCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog left by getLoginParams before the business object is
        // released.
        dismissProgress();

        // The business object is created in onCreate, so releasing it here pairs with that
        // creation for each fragment instance.
        mLoginAndBindBusiness.release();
    }




}
