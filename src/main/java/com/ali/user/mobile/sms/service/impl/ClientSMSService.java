/*
 * Builds the SMS send request from app and device values plus the caller's token, country code and
 * mobile number, then posts it through MTOPWrapper. The single instance is created on the first
 * getInstance call. Results and RpcException come straight from MTOPWrapper. A null return can
 * therefore mean the response body could not be converted.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterSMSRequest;

public class ClientSMSService {
	private static ClientSMSService instance = null;

	public static ClientSMSService getInstance() {
		if (instance == null) {
			instance = new ClientSMSService();
		}
		return instance;
	}

	private ClientSMSService() {

	}

	/**
	 * Blocks until the MTOP call finishes and throws RpcException on network, protocol or session
	 * failures. The token is sent as the request's sessionId.
	 */
	public MtopRegisterCheckMobileResponseData sendSms(String token,
			String countryCode, String mobile, String type) {
		MtopRegisterSMSRequest registerRequest = new MtopRegisterSMSRequest();

		MobilePreCheckRequest mobilePreCheckRequest = new MobilePreCheckRequest();
		mobilePreCheckRequest.appName = DataProviderFactory.getDataProvider()
				.getAppkey();
		mobilePreCheckRequest.sdkVersion = AppInfo.getInstance()
				.getSdkVersion();
		mobilePreCheckRequest.ttid = DataProviderFactory.getDataProvider()
				.getTTID();
		mobilePreCheckRequest.utdid = AppInfo.getInstance().getUtdid();
		mobilePreCheckRequest.deviceId = DataProviderFactory.getDataProvider()
				.getDeviceId();
		mobilePreCheckRequest.site = DataProviderFactory.getDataProvider()
				.getSite();
		mobilePreCheckRequest.countryCode = countryCode;
		mobilePreCheckRequest.mobileNum = mobile;

		registerRequest.info = mobilePreCheckRequest;
		registerRequest.sessionId = token;
		// Risk data from the security guard wrapper travels with the request.
		registerRequest.riskInfo = SecurityGuardManagerWraper
				.buildWSecurityData();

		// The new response instance only tells MTOPWrapper which type to convert into.
		MtopRegisterCheckMobileResponseData mtopResponseData = (MtopRegisterCheckMobileResponseData) MTOPWrapper
				.getInstance().post(registerRequest,
						new MtopRegisterCheckMobileResponse());

		return mtopResponseData;
	}
}
