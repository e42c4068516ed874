/*
 * Shows the login layout and at once starts a Taobao-account login with no user input, using the
 * LoginParam passed in the launching intent. asoLogin sets the login type and tid on that
 * parameter and hands it to a LoginBusiness created for this activity.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.os.Bundle;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.security.ui.R;
import com.pnf.dex2jar;

public class AsoLoginActivity extends BaseFragmentActivity {

	private LoginBusiness mLoginBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimember_activity_login);
		asoLogin();
	}

	private void asoLogin() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The launching intent must carry a LoginParam under key_loginParam, because the fields
		// below are written into it directly.
		LoginParam loginParam = (LoginParam) getIntent()
				.getSerializableExtra("key_loginParam");
		mLoginBusiness = new LoginBusiness(this, LoginType.TAOBAO_ACCOUNT,
				null, null);
		loginParam.validateTpye = LoginValidType.WITH_PWD;
		loginParam.loginType = "taobao";
		loginParam.validateTpye = LoginValidType.WITH_CHECK;
		// The tid is read from the shared AppInfo instance each time, so the login uses whatever
		// tid the app holds at this moment.
		loginParam.tid = AppInfo.getInstance().getTid();
		mLoginBusiness.login(loginParam);
	}
}
