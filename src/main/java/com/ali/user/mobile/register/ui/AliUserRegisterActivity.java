/*
 * Runs the first screen of phone-number registration: loads the region list, fetches an image
 * check code once the user starts typing, pre-verifies the phone number with the server, and on
 * success opens the SMS step. Methods marked @Background do network work off the main thread and
 * hand results to @UiThread methods, which update views. A single token is shared by every request
 * and replaced by each successful response, so the pre-verify call always sends the latest one.
 * The check-code status field lets typing trigger the check-code URL request only while no fetch
 * is running and none has succeeded.
 */
package com.ali.user.mobile.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.app.service.BizServiceManager;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.core.util.StringUtil;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.RegisterUtil;
import com.ali.user.mobile.register.TaoUrlSpan;
import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.DrawableUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.alipay.android.monitor.log.BehaviourIdEnum;
import com.alipay.android.monitor.log.LogAgent;
import com.alipay.android.monitor.log.LogItem;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pnf.this_.object.does.not.Exist;

/**
 * Registration activity whose layout fields are bound by the annotation library, and which watches
 * the phone and check-code inputs as their TextWatcher.
 */
@EActivity(resName = "alimember_register")
public class AliUserRegisterActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = AliUserRegisterActivity.class.getSimpleName() ;
    public static String mPattern = "^(86){0,1}1\\d{10}$";
    @ViewById(resName = "phoneInputBox")
    protected AUInputBox mInputBox;
    @ViewById(resName = "choiceRegionTableView")
    protected AUAbsTableView mChoiceRegion;
    @ViewById(resName = "bindConfirm")
    protected Button mBindConfirm;
    @ViewById(resName = "taobao_protocol")
    protected TextView mTaobaoProtocol;

    @ViewById(resName = "register_title")
    protected AUTitleBar mRegisterTitle;
    @ViewById(resName = "register_CheckboxWithLinkText")
    protected AUCheckboxWithLinkText mCheckBox;
    @ViewById(resName = "registerCheckCodeGetter")
    protected AUCheckCodeGetter mCheckCode;
    /**
     * Enables the confirm button only when every registered input is non-empty (and, outside the
     * first app id, the agreement checkbox is checked); it is rebuilt by initData.
     */
    protected EditTextHasNullChecker mHasNullChecker;
    protected EditText mPhoneInput;
    protected EditText mCheckCodeInput;
    @ViewById(resName = "aliuser_register")
    protected View mRegisterView;
    /**
     * Register service taken from BizServiceManager; used for the country-code and pre-verify
     * calls.
     */
    protected UserRegisterService mService;
    /**
     * Region entries filled from the country-code response and passed, with the two letter indexes
     * below, to the region chooser.
     */
    private ArrayList<RegionInfo> mList;

    /**
     * Filled by RegisterUtil.fillData together with mLetterList; the chooser can only open once
     * mLetterList is non-empty.
     */
    private HashMap<String, Integer> mLetterMap = new HashMap<String, Integer>();
    private ArrayList<String> mLetterList = new ArrayList<String>();
    /**
     * Server token; replaced by the country-code, check-code URL and pre-verify responses, sent
     * with pre-verify and passed on to the SMS step.
     */
    private String mToken;
    private RegistParam mRegistParam;
    /**
     * Read from the CBU_ENTERPRISE intent extra; when true, pre-verify sends that same string as
     * the registration source and the SMS step receives the flag.
     */
    private Boolean isAlibabaCompany =false ;
    private RegionInfo mRegionInfo;
    
    private String Tag = "AliUserRegisterActivity";

    private String linkUri;
    
    /**
     * Image URL from the check-code URL response; empty or null means no check code is required or
     * none has been fetched yet.
     */
    private String mCheckCodeUrl;
    /**
     * Refresh callback given to the check-code widget; it reloads the image or fetches a URL
     * first.
     */
    private com.ali.user.mobile.ui.widget.AUCheckCodeGetter.CheckCodeGetCallback mCheckCodeGetCallback;
    /**
     * Starts as FAILURE so the first text change of five or more characters requests a check-code
     * URL.
     */
    private volatile GetCheckcodeStatus getCheckcodeStauts = GetCheckcodeStatus.FAILURE;
    
    /**
     * Enters the page statistics, reads the intent extras and starts loading region data in the
     * background before the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own onCreate.
        this.isLoginObserver = true;
        super.onCreate(savedInstanceState);
        TBS.Page.enter("Page_Reg");
        AppMonitor.Alarm.commitSuccess("Page_EmailReg", "EnterEmailReg");
        initData();

        // Started early so the region chooser usually has data by the first tap.
        getCountryCode();

    }
    
    
    
    /**
     * Re-reads the intent state and resets the check-code status to FAILURE, so typing can request
     * a check code again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      initData();
      if(!AppIdConfig.currentAppId().equals("TAOBAO")){
        this.mCheckBox.getCheckBox().setOnCheckedChangeListener(mHasNullChecker);
        this.mHasNullChecker.addNeedCheckCheckBox(mCheckBox.getCheckBox());
      }
    }


    /**
     * Runs after the annotation library has bound the views, so the widget fields are usable here
     * but not in onCreate.
     */
    @AfterViews
    protected void init() {
      
      // With the first app id only the back button and the protocol tips are set up; with the
      // second app id the agreement checkbox gets its link and starts checked.
      if(AppIdConfig.currentAppId().equals("TAOBAO")){
        mRegisterTitle.setBackButtonListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
              AliUserRegisterActivity.this.finish();
          }
      });
        initRegisterTips();
      }else if(AppIdConfig.currentAppId().equals("ALIPAY_MOBILEAPP")){
        linkUri = "https://mgw.alipay.com/agreement.htm";
        mCheckBox.setLinkText(getResources().getString(R.string.alimember_alipay_protocol));
        mCheckBox.setTextViewUri(linkUri);
        mCheckBox.getLinkTextView().setVisibility(View.VISIBLE);
        mCheckBox.getCheckBox().setChecked(true);
        RegisterUtil.setPucLink(this,mCheckBox,linkUri);
        
      }
        // Keeps the inner EditTexts because the null checker and the text watcher need plain
        // EditText views.
        mPhoneInput = mInputBox.getEtContent();
        mCheckCodeInput = mCheckCode.getCheckCodeInput().getEtContent();
        initViewListeners();
        // Must come after mCheckCodeInput is assigned, since it registers a text watcher on that
        // field.
        initViewChain();
        if (mRegistParam != null) {
            mInputBox.setText(mRegistParam.registAccount);
        }
        // On refresh, reuse a known URL to reload only the image; without one, request a new URL,
        // which also loads the image.
        mCheckCodeGetCallback = new AUCheckCodeGetter.CheckCodeGetCallback() {
            @Override
            public void onRefresh() {


                if (canShowCheckCode()){
                    getCheckCodeImage(mCheckCodeUrl);
                }else{
                    getCheckCodeUrlThread();
                }

            }
        };
        mCheckCode.setCheckCallback(mCheckCodeGetCallback);
      // Passes the phone field and confirm button, which are bound by now, to RDSWraper.
      getRdsInfo();
      // mCheckCodeUrl is normally still empty here, so getCheckCodeImage returns without a
      // request.
      getCheckCodeImage(mCheckCodeUrl);
      // Hidden until changeButtonStatus(true) shows it after a non-empty check-code URL arrives.
      mCheckCode.setVisibility(View.GONE);
    }

    /**
     * True only for a non-null, non-empty URL.
     */
    private boolean canShowCheckCode(){
        return mCheckCodeUrl!=null && mCheckCodeUrl.length()>0 ;
    }

    /**
     * Builds the agreement tip with colored link spans and size spans at fixed character offsets
     * of the chosen string resource; editing those strings means updating the offsets, since
     * setSpan throws IndexOutOfBoundsException when an end passes the string length.
     */
    private void initRegisterTips() {
        SpannableString msp = null;
        // The site value 3 selects a tip with three link spans; any other site uses a tip with
        // two.
        if (DataProviderFactory.getDataProvider().getSite() == 3) {
            String tip = getResources().getString(R.string.alimember_1688_pro);
            msp = new SpannableString(tip);
            // Spans are half-open: 0 to 7 covers characters 0 through 6, and the link span starts
            // at 7.
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msp.setSpan(new TaoUrlSpan("http://m.1688.com/touch/member/tiaokuan.htm"), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorTaobao)), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 15, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(12, true), 15, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msp.setSpan(new TaoUrlSpan("http://www.taobao.com/go/chn/member/agreement.php"), 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorTaobao)), 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 22, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(12, true), 22, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msp.setSpan(new TaoUrlSpan("http://ab.alipay.com/agreement/contract.htm"), 23, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorTaobao)), 23, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 28, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 14dp size over the whole tip; the one-character separators also carry a 12dp span.
            msp.setSpan(new AbsoluteSizeSpan(14, true), 0, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String tip = getResources().getString(R.string.alimember_taobao_pro);
            msp = new SpannableString(tip);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msp.setSpan(new TaoUrlSpan("http://www.taobao.com/go/chn/member/agreement.php"), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorTaobao)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(12, true), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msp.setSpan(new TaoUrlSpan("http://ab.alipay.com/agreement/contract.htm"), 14, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorTaobao)), 14, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 19, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(14, true), 0, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        this.mTaobaoProtocol.setText(msp);
        // LinkMovementMethod is what routes taps on the text to its clickable spans.
        this.mTaobaoProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        this.mTaobaoProtocol.setVisibility(View.VISIBLE);
    }


    /**
     * Registers this page with RDSWraper as the register page's first step, then hands it the
     * phone field as an edit view, the phone field and confirm button as observed views, and the
     * root layout.
     */
    private void getRdsInfo(){
        RDSWraper.initPage(this, "","register","first");
        List<EditText> editViews = new ArrayList<EditText>();
        editViews.add(mInputBox.getEtContent());
        List<View> views = new ArrayList<View>();
        views.add(mInputBox.getEtContent());
        views.add(mBindConfirm);
        List<View> registerViews = new ArrayList<View>();
        registerViews.add(mRegisterView);
        RDSWraper.initObserveViews(editViews,views, registerViews);
      
    }

    /**
     * Both inputs report to afterTextChanged, so typing five characters in either can start the
     * check-code fetch.
     */
    private void initViewChain() {
        mInputBox.addTextChangedListener(this);
        mCheckCodeInput.addTextChangedListener(this);
        // With the first app id the checkbox is hidden and not added to the null checker, so it
        // never blocks the confirm button.
        if(AppIdConfig.currentAppId().equals("TAOBAO")){
          this.mCheckBox.setVisibility(View.GONE);
        }else{
          this.mCheckBox.setVisibility(View.VISIBLE);
          this.mCheckBox.getCheckBox().setOnCheckedChangeListener(mHasNullChecker);
          this.mHasNullChecker.addNeedCheckCheckBox(mCheckBox.getCheckBox());
        }
    }

    /**
     * Opens the region chooser with the loaded list and letter indexes; the result returns through
     * onActivityResult with request code 1.
     */
    private void goChocieRegion() {

        Intent tRegion = new Intent(this, AliUserRegisterChoiceRegionActivity_.class);
        // getCountryCode runs in the background and returns at once, so the second check passes
        // only if the data was already loaded; otherwise this tap just starts the load.
        if(!canStartRegionChoiceActivity()) {
            getCountryCode();
        }
        
        if (canStartRegionChoiceActivity()) {
            tRegion.putParcelableArrayListExtra("region", mList);
            tRegion.putExtra("letter", mLetterMap);
            tRegion.putStringArrayListExtra("letter_str", mLetterList);

            startActivityForResult(tRegion, 1);
        }

    }

    /**
     * Requires a non-null list and at least one letter in the letter list.
     */
    private boolean canStartRegionChoiceActivity() {
        return mList != null && mLetterMap != null && !mLetterList.isEmpty();
    }


    private void initViewListeners() {
        mChoiceRegion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goChocieRegion();

            }
        });
        // Logs the click, then shows progress and starts pre-verify; afterDoPreSms or the
        // RpcException handler in doPreSms dismisses the progress.
        mBindConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                LogItem logItem = new LogItem();
                logItem.behaviourIdEnum = BehaviourIdEnum.CLICKED;
                logItem.viewID = "registerPhoneInputView";
                logItem.seed = "next";
                LogAgent.writeLog(AliUserRegisterActivity.this, logItem);
                TBS.Page.buttonClicked("Button_next");
                if (checkRegionPhone()) {
                    showProgress("");
                    doPreSms();
                }
            }
        });

    }

    private boolean checkRegionPhone() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the request sent by goChocieRegion.
        if (requestCode == 1) {
            if (data != null) {
                mRegionInfo = data.getParcelableExtra("region");
                if (mRegionInfo != null) {
                    // The chosen region is shown as name plus number and its domain is used by the
                    // next pre-verify call.
                    mChoiceRegion.setRightText(mRegionInfo.mRegionName + " " + mRegionInfo.mRegionNumber);

                }
            }
        }
    }

    /**
     * Shows a dialog with no title and a single button without a listener.
     */
    private void alert(String memo, String buttonText) {
        alert("", memo, buttonText, null, "", null);
    }

    /**
     * Hands the phone number, the latest token and the enterprise flag to the SMS step.
     */
    private void goSmsActivity() {
        Intent tIntent = new Intent(this, AliUserRegisterSMSActivity_.class);
        tIntent.putExtra("mobileForSms", mInputBox.getInputedText());
        tIntent.putExtra("token", mToken);
        tIntent.putExtra("CBU_ENTERPRISE", isAlibabaCompany);
        startActivity(tIntent);
    }

    /**
     * Loads region data off the main thread; RpcException goes to the shared dialog handler, and
     * the finally block stops the progress and the check-code animation on every path.
     */
    @Background
    void getCountryCode() {
      try{
        showProgress("");
        getCountryCodeReq();
      }catch(RpcException e){
        SDKDialogHelper.getInstance().rpcExceptionHandler(e);
      }finally {
        stopAnimation();

      }
    }//end getCountryCode

    /**
     * Runs on the UI thread because it is called from background code and touches views.
     */
    @UiThread
    void stopAnimation() {
        dismissProgress();
        mCheckCode.stopAnimation();
    }
    
    /**
     * Does nothing when the response or its country list is null; on status 200 it stores the
     * token and fills the three region fields, and on any other status it shows the memo for 3000
     * ms.
     */
    private void getCountryCodeReq() {
      RegMixRes codeRes = mService.countryCodeRes();
      if (codeRes != null && codeRes.countryCodeResList!=null) {
          if (codeRes.resultStatus == 200) {
              mToken = codeRes.token;
              mList = RegisterUtil.fillData(codeRes.countryCodeResList, mLetterMap, mLetterList);
          } else {
              toast(codeRes.memo, 3000);
          }
      }
    }

    /**
     * Pre-verifies the phone number and typed check code with the latest token; without a chosen
     * region the domain defaults to "CN".
     */
    @Background
    void doPreSms() {
      try{
        String registerFrom = null;
        // registerFrom stays null unless the enterprise flag is set.
        if (isAlibabaCompany == true)
            registerFrom = "CBU_ENTERPRISE";
        RegPreVerifyRes tRes;
        if (mRegionInfo != null)
            tRes = mService.verifyMobileAndCheckCode(mToken, mInputBox.getInputedText(), mRegionInfo.mDomain, mCheckCodeInput.getText().toString(), registerFrom);
        else
            tRes = mService.verifyMobileAndCheckCode(mToken, mInputBox.getInputedText(), "CN", mCheckCodeInput.getText().toString(), registerFrom);
        // The UI work happens in afterDoPreSms; only an RpcException is handled here, by
        // dismissing progress and using the shared handler.
        afterDoPreSms(tRes);
      }catch(RpcException e){
        dismissProgress();
        SDKDialogHelper.getInstance().rpcExceptionHandler(e);
      }
    }
    
    /**
     * Dismisses progress and reloads the check-code image whenever a URL is known, whatever the
     * result; afterSetImage then clears the typed code.
     */
    @UiThread
    protected void afterDoPreSms(RegPreVerifyRes tRes) {

        dismissProgress();
          if(!StringUtil.isEmpty(mCheckCodeUrl)){
            getCheckCodeImage(mCheckCodeUrl);
          }
        // A null response only dismisses progress.
        if (tRes != null) {
            // Status 200 stores the new token and asks the user to confirm the number; only the
            // confirm button opens the SMS step, and both buttons are logged.
            if (tRes.resultStatus == 200) {
                mToken = tRes.token;
                String msg = getResources().getString(R.string.alimember_confirm_phone_msg)
                        + mInputBox.getInputedText();
                alert(getResources().getString(R.string.alimember_confirm_phone_title), msg,
                        getResources().getString(R.string.alimember_confirm_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                LogItem logItem = new LogItem();
                                logItem.behaviourIdEnum = BehaviourIdEnum.CLICKED;
                                logItem.viewID = "registerPhoneConfirmView";
                                logItem.seed = "confirm";
                                LogAgent.writeLog(AliUserRegisterActivity.this, logItem);
                                goSmsActivity();

                            }
                        }, getResources().getString(R.string.alimember_confirm_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                LogItem logItem = new LogItem();
                                logItem.behaviourIdEnum = BehaviourIdEnum.CLICKED;
                                logItem.viewID = "registerPhoneConfirmView";
                                logItem.seed = "cancel";
                                LogAgent.writeLog(AliUserRegisterActivity.this, logItem);

                            }
                        });
            } else if (tRes.resultStatus == 3001) {
                // Statuses 3001, 3003 and 3004 show the server memo in a dialog with different
                // button labels; 3002 and any other status show it as a 3000 ms toast.
                alert(tRes.memo, getResources().getString(R.string.alimember_comfirm));
            } else if (tRes.resultStatus == 3002) {
                toast(tRes.memo, 3000);
            } else if (tRes.resultStatus == 3003 || tRes.resultStatus == 3004) {
                alert(tRes.memo, getResources().getString(R.string.alimember_iknow));
            } else {
                toast(tRes.memo, 3000);
            }
        }
    }
    
  
    
    /**
     * Downloads the image off the main thread; an empty or null URL returns with no UI update, so
     * the widget animation is not stopped on that path.
     */
    @Background
    protected void getCheckCodeImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Drawable drawable = DrawableUtil.getDrawableFromUrl(url);
            afterSetImage(drawable);
        }
    }

    /**
     * A null drawable shows a network-error toast; a valid one replaces the image and clears the
     * typed code, since the old code belongs to the old image. The animation stops in both cases.
     */
    @UiThread
    protected void afterSetImage(Drawable drawable) {
        if (drawable == null) {
            toast(getResources().getString(R.string.alimember_network_error), 3000);
        } else {
            mCheckCode.setCheckCodeImg(drawable);
            mCheckCodeInput.setText("");
        }
        mCheckCode.stopAnimation();
    }
    /**
     * Shared by both inputs: once a field holds five or more characters, for example "13800", a
     * check-code URL is requested, but only while the status is FAILURE; at four characters
     * nothing happens.
     */
    @Override
    public void afterTextChanged(Editable s) {
      if (s.length() >= 5) {
        if (GetCheckcodeStatus.FAILURE.equals(getCheckcodeStauts)) {
          getCheckcodeStauts = GetCheckcodeStatus.DOING;
          getCheckCodeUrlThread();

        }
      }

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      
    }
    
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      
    }
    /**
     * Called from the background URL fetch, so it runs on the UI thread; with a check code both
     * inputs must be filled to enable the confirm button, otherwise only the phone field.
     */
    @UiThread
    protected void changeButtonStatus(boolean hasCheckcode){
      if(hasCheckcode){
          this.mCheckCode.setVisibility(View.VISIBLE);
          mHasNullChecker.addNeedEnabledButton(mBindConfirm);
          mHasNullChecker.addNeedCheckView(mPhoneInput);
          mHasNullChecker.addNeedCheckView(mCheckCodeInput);
      }else{
          this.mCheckCode.setVisibility(View.GONE);
          mHasNullChecker.addNeedEnabledButton(mBindConfirm);
          mHasNullChecker.addNeedCheckView(mPhoneInput);
      }
    }
    
    /**
     * FAILURE lets typing start a URL request, DOING marks one in progress, and SUCCESS stops
     * further automatic requests; only the refresh callback fetches again after that.
     */
    enum GetCheckcodeStatus {
      SUCCESS, FAILURE, DOING;
    }
    
    /**
     * Called from onCreate and onNewIntent; replaces the null checker and resets the check-code
     * status, then reads the intent extras.
     */
    private void initData(){
      mHasNullChecker = new EditTextHasNullChecker();
      getCheckcodeStauts = GetCheckcodeStatus.FAILURE ;
      // Null when the extra is missing; init then leaves the phone field empty.
      mRegistParam = (RegistParam)this.getIntent().getParcelableExtra("registParam");
      mService = BizServiceManager.getUserRegisterService();
      isAlibabaCompany = this.getIntent().getBooleanExtra("CBU_ENTERPRISE", false);
      AliUserLog.e(Tag, "?isAli="+isAlibabaCompany);
    }
    
    /**
     * Fetches a check-code URL and token; success loads the image and shows or hides the
     * check-code row, while a null response or an RpcException sets FAILURE so the next qualifying
     * text change retries.
     */
    @Background
    protected void getCheckCodeUrlThread() {
      try{
        // Set before the request so keystrokes during it do not start a second fetch.
        this.getCheckcodeStauts = GetCheckcodeStatus.DOING;
        RegPreVerifyRes regPreVerifyRes = BizServiceManager.getUserRegisterService().getCheckCodeUrl();
        if (regPreVerifyRes != null) {
          mCheckCodeUrl = regPreVerifyRes.checkCode;
          mToken = regPreVerifyRes.token;
          // Called from a background method; an empty URL returns inside getCheckCodeImage without
          // a request.
          getCheckCodeImage(mCheckCodeUrl);
          this.getCheckcodeStauts = GetCheckcodeStatus.SUCCESS;
          // A non-empty URL shows the check-code row and makes its input required.
          this.changeButtonStatus(!StringUtil.isEmpty(mCheckCodeUrl));
        } else {
          this.getCheckcodeStauts = GetCheckcodeStatus.FAILURE;
          AliUserLog.e(TAG, "getCheckCodeUrl() reponse is null");
        }
      }catch(RpcException e){
        this.getCheckcodeStauts = GetCheckcodeStatus.FAILURE;
        SDKDialogHelper.getInstance().rpcExceptionHandler(e);
      }
    }
}
