/*
 * Abstract base screen for entering an SMS verification code. On creation it reads the mobile
 * number, country codes and token from the intent, sets up validation and listeners, triggers the
 * first send and shows the input panel. Sending and verifying each call a blocking MTOP service
 * inside a BackgroundExecutor Runnable. Results go to the abstract afterSendSms and
 * afterVerifySms, and getType supplies the SMS type. On RpcException the progress dialog is
 * dismissed and the exception is handed to SDKDialogHelper.
 */
package com.ali.user.mobile.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.service.impl.ClientSMSService;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.OnSendCallback;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.alipay.android.monitor.log.BehaviourIdEnum;
import com.alipay.android.monitor.log.LogAgent;
import com.alipay.android.monitor.log.LogItem;

public abstract class SMSBizActivity extends BaseActivity implements
		OnClickListener {

	protected Button mNextStep;
	protected EditText mCheckCodeInputBox;
	protected AUCheckCodeHorizontalView mCheckCodeView;

	protected String mobileNo; // a checked mobile number or a modified new mobile number
	protected String countryCode;
	protected String displayCountryCode;

	protected EditTextHasNullChecker hasNullChecker;
	protected TextView mSmsMobileTip;
	protected String mToken;
	protected Boolean isAlibabaCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimember_smssend);

		mCheckCodeView = (AUCheckCodeHorizontalView) findViewById(R.id.checkCodeSend);
		mNextStep = (Button) findViewById(R.id.nextStep);
		mSmsMobileTip = (TextView) findViewById(R.id.smsForMobile);
		// afterViews must follow these lookups because it uses the tip view and check code view,
		// and through initViewChains the next button.
		afterViews();
        // Defaults to false when the intent lacks the extra.
        isAlibabaCompany = getIntent().getBooleanExtra("CBU_ENTERPRISE",false);
	}

	@Override
	public void onClick(View v) {
		int widgetId = v.getId();
		// Only the next button is handled here; it logs the click, shows progress and verifies the
		// current input.
		if (widgetId == R.id.nextStep) {// next

			LogItem logItem = new LogItem();
			logItem.behaviourIdEnum = BehaviourIdEnum.CLICKED;
			logItem.viewID = "registerCodeInputView";
			logItem.seed = "next";
			LogAgent.writeLog(this, logItem);

			showProgress("");
			// On success the progress shown above is not dismissed here; only the RpcException
			// path in verifySms dismisses it.
			verifySms(mCheckCodeInputBox.getText().toString());

		}

	}

	/**
	 * The tip text is filled with mobileNo. Validation and listeners are wired before sendSms is
	 * called, so the send callback is registered first.
	 */
	protected void afterViews() {
		Intent intent = getIntent();
		if (intent != null) {
			mobileNo = intent.getStringExtra("mobileForSms");
			countryCode = intent.getStringExtra("countryCodeForSms");
			displayCountryCode = intent.getStringExtra("displayCountryCode");
			// mobileNo, the country codes and the token stay null if the intent is null or lacks
			// these extras.
			mToken = getIntent().getStringExtra("token");
		}

		mSmsMobileTip.setText(getResources().getString(
				R.string.alimember_smsForMobileTip, mobileNo));

		// The code box lives inside the custom view and must be fetched before initViewChains
		// attaches its watcher.
		mCheckCodeInputBox = mCheckCodeView.getInputBox().getEtContent();
		initViewChains();
		initViewListeners();

		mCheckCodeView.sendSms();
		showInputMethodPannel(mCheckCodeInputBox);
		
	}

	private void initViewChains() {
		// Added as a text watcher on the code box, with the next button registered alongside it.
		hasNullChecker = new EditTextHasNullChecker();
		hasNullChecker.addNeedEnabledButton(mNextStep);
		hasNullChecker.addNeedCheckView(mCheckCodeInputBox);

		mCheckCodeInputBox.addTextChangedListener(hasNullChecker);
	}

	private void initViewListeners() {
		mNextStep.setOnClickListener(this);

		mCheckCodeView.setOnSendCallback(new OnSendCallback() {

			@Override
			public void onSend(SendResultCallback sendResultCallback) {
				// This progress is dismissed in sendSmsInBackground only on RpcException; on
				// success afterSendSms gets the result.
				showProgress("");

				// Sends to mobileNo, using the subclass's getType.
				sendSmsInBackground(mobileNo, getType(), sendResultCallback);
			}
		});
	}

	/**
	 * On RpcException, progress is dismissed, afterSendSms is still called with null and the given
	 * callback, and then the error dialog is shown.
	 */
	protected void sendSmsInBackground(final String mobile,
			final String type, final SendResultCallback resultCallback) {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				MtopRegisterCheckMobileResponseData smsGwRes = null;
				try {
					smsGwRes = ClientSMSService.getInstance().sendSms(mToken, countryCode, mobile, type);
					afterSendSms(smsGwRes, resultCallback);
				} catch (RpcException e) {
					dismissProgress();
					afterSendSms(null, resultCallback);
					SDKDialogHelper.getInstance().rpcExceptionHandler(e);
				}
			}
		});
	}

	/**
	 * The code is verified against the stored mToken; afterVerifySms runs from inside the Runnable
	 * given to BackgroundExecutor.
	 */
	protected void verifySms(final String code) {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				MtopRegisterCheckSMSResponseData smsGwRes = null;
				try {
				    if (isAlibabaCompany){
                        
                    }
                    
					smsGwRes = MtopRegisterServiceImpl.getInstance()
							.verifySMSandMobileStatus(mToken, code);
					afterVerifySms(smsGwRes);
				} catch (RpcException e) {
					dismissProgress();
					SDKDialogHelper.getInstance().rpcExceptionHandler(e);
				}
			}
		});
	}

	/**
	 * Receives the send result, or null after an RpcException, along with the callback supplied by
	 * the check code view.
	 */
	protected abstract void afterSendSms(
			MtopRegisterCheckMobileResponseData smsGwRes, SendResultCallback resultCallback);

	/**
	 * Called only when verification returns without RpcException.
	 */
	protected abstract void afterVerifySms(
			MtopRegisterCheckSMSResponseData smsGwRes);


	/**
	 * SMS type passed with each send.
	 */
	protected abstract String getType();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the check code view's timer once the screen is destroyed.
		mCheckCodeView.stopTimer();
	}
}
