/*
 * Screen for entering a payment password, with its fields bound by the
 * PayPasswordImplementActivity_ subclass. afterViews reads the token and mobile number from the
 * launching intent and hooks the confirm button. It also ties that button to the input through
 * EditTextHasNullChecker and opens the soft keyboard on the input.
 */
package com.ali.user.mobile.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import pnf.this_.object.does.not.Exist;

@EActivity(resName = "alimember_set_pay_password")
public class PayPasswordImplementActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewById(resName = "set_layout")
	protected LinearLayout mSetPWView;
	@ViewById(resName = "comfirmSetting")
	protected Button mConfirmSettingBtn;
	@ViewById(resName = "payPasswordInput")
	protected AUInputBox mPaymentPasswordInputBox;
	protected EditText mPaymentPasswordInput;
	protected String mToken;
	protected String mobileNo;
	protected UserRegisterService mService;

	@AfterViews
	protected void afterViews(){
		Exist.b(Exist.a() ? 1 : 0);
		// These extra keys are the same strings as RegisterConstants.REGISTER_TOKEN and
		// REGISTER_MOBILENO. An absent extra leaves the field null.
		mToken = getIntent().getStringExtra("token");
		mobileNo = getIntent().getStringExtra("mobileno");
		// This needs the bound input box, so afterViews only works after view binding has run.
		mPaymentPasswordInput = mPaymentPasswordInputBox.getEtContent();
		mConfirmSettingBtn.setOnClickListener(this);
		
		initViewChains();
		
		showInputMethodPannel(mPaymentPasswordInput);
	}
	
	private void initViewChains() {
		Exist.b(Exist.a() ? 1 : 0);
		EditTextHasNullChecker nullChecker = new EditTextHasNullChecker();
		nullChecker.addNeedEnabledButton(mConfirmSettingBtn);
		nullChecker.addNeedCheckView(mPaymentPasswordInput);
		// The checker is given the confirm button and the input, and it receives every text change
		// of the input.
		mPaymentPasswordInput.addTextChangedListener(nullChecker);
	}

	@Override
	public void onClick(View view) {
		Exist.b(Exist.a() ? 1 : 0);
	}
	
}
