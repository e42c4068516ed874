/*
 * Builds a gateway request object for each registration step and sends it through mRpcProxy, the
 * MobileRegService proxy that comes from BizService. Every request is stamped with the current app
 * id, app key, product version and SDK version, and most also carry the site. Device and
 * environment fields vary by step. Caller arguments are copied into request fields, and the first,
 * token-like argument lands in the token field wherever one exists. The class keeps no
 * per-registration state and enforces no order of calls.
 */
package com.ali.user.mobile.register.service.impl;

import com.ali.user.mobile.app.service.BizService;
import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.info.DeviceInfo;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;
import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckPhoneAndCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;
import com.alipay.aliusergw.biz.shared.rpc.MobileRegService;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册服务实现
 */
public class UserRegisterServiceImpl extends BizService<MobileRegService> implements UserRegisterService {

    /**
     * Key under which the registration origin is stored in externParams by both
     * verifyMobileAndCheckCode and verifySMSandMobileStatus. Changing it changes the key sent in
     * both requests.
     */
    public static String REGISTER_FROM = "regFrom";

    /**
     * AppInfo reference taken when the service is created. Version fields are read through it,
     * while the other fields call AppInfo.getInstance() afresh on each request.
     */
    private AppInfo mAppInfo = AppInfo.getInstance();

    /**
     * 获取区号对象
     *
     * @return
     */
    @Override
    public RegMixRes countryCodeRes() {
        // Only common fields are filled here (app identity, site, apdId and versions), because
        // this call takes no caller input.
        GwCommonReq commonReq = new GwCommonReq();
        commonReq.appId = AppIdConfig.currentAppId();
        commonReq.appKey = AppInfo.getInstance().getAppKey();
        commonReq.site = AppInfo.getInstance().getSite();
        commonReq.apdId = AppInfo.getInstance().getApdid();

        commonReq.productVersion = mAppInfo.getProductVersion();
        commonReq.sdkVersion = mAppInfo.getSdkVersion();

        // Returns the proxy result as is, with no null check or try block, so any exception from
        // the RPC call propagates to the caller.
        return mRpcProxy.getCountyCode(commonReq);
    }

    /**
     * 获取验证码对象
     *
     * @return
     */
    @Override
    public RegPreVerifyRes getCheckCodeUrl() {
        // Unlike the other requests, this one sets no site. Instead it gathers device identifiers
        // (apdId, umid token, device id, utdid), brand, system type and both environment payloads.
        RegCheckCodeReq regCheckCodeReq = new RegCheckCodeReq();

        regCheckCodeReq.appId = AppIdConfig.currentAppId();
        regCheckCodeReq.appKey = AppInfo.getInstance().getAppKey();

        regCheckCodeReq.apdId = AppInfo.getInstance().getApdid();
        regCheckCodeReq.umidToken = AppInfo.getInstance().getUmid();
        regCheckCodeReq.deviceId = AppInfo.getInstance().getDeviceId();
        regCheckCodeReq.utdid = AppInfo.getInstance().getUtdid();
        regCheckCodeReq.productVersion = AppInfo.getInstance().getProductVersion();
        regCheckCodeReq.mobileBrand = DeviceInfo.getMobileBrand();
        regCheckCodeReq.systemType = AppInfo.getInstance().getSystemType();
        // String.valueOf on the boolean yields "true" or "false", so this field is always one of
        // those two strings.
        regCheckCodeReq.isPrisonBreak = String.valueOf(DeviceInfo.isRooted());
        // Both environment strings are computed from the application context on every call and are
        // not cached by this class.
        regCheckCodeReq.alipayEnvJson = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
        regCheckCodeReq.taobaoEnvJson = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());
        regCheckCodeReq.sdkVersion = mAppInfo.getSdkVersion();

        return mRpcProxy.getCheckCodeUrl(regCheckCodeReq);
    }

    /**
     * 手机号码 + 验证码校验
     *
     * @param token
     * @param mobileNo
     * @param countryCode
     * @param checkCode
     * @param registerFrom
     * @return
     */
    @Override
    public RegPreVerifyRes verifyMobileAndCheckCode(String token, String mobileNo, String countryCode, String checkCode, String registerFrom) {

        RegCheckPhoneAndCodeReq req = new RegCheckPhoneAndCodeReq();

        req.appId = AppIdConfig.currentAppId();
        req.appKey = AppInfo.getInstance().getAppKey();
        req.site = AppInfo.getInstance().getSite();

        // Country code and mobile number are sent as separate fields, passed through unchanged. No
        // formatting or validation happens here.
        req.countryCode = countryCode;
        req.checkCode = checkCode;

        req.alipayEnvJson = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
        req.taobaoEnvJson = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());

        req.mobileNo = mobileNo;
        // The first argument becomes the request token. mobileRegPreVerify,
        // verifySMSandMobileStatus and register map their first argument the same way.
        req.token = token;
        //producrVersion
        req.productVersion = mAppInfo.getProductVersion();
        req.sdkVersion = mAppInfo.getSdkVersion();
        // 注册来源
        if(registerFrom != null) {
            // Reached only when registerFrom is non-null. For example, "x" yields externParams
            // {"regFrom": "x"}. For null, externParams is never assigned here and keeps the
            // request object's own default.
            Map<String, String> externParams = new HashMap<String, String>();
            externParams.put(REGISTER_FROM, registerFrom);
            req.externParams = externParams;
        }

        return mRpcProxy.verifyMobileAndCheckCode(req);
    }

    /**
     * 手机注册预校验
     *
     * @param regSource
     * @param mobileNo
     * @param countryCode
     * @param checkCode
     * @param rdsInfo
     * @return
     */
    @Override
    public RegPreVerifyRes mobileRegPreVerify(String regSource, String mobileNo, String countryCode, String checkCode, String rdsInfo) {
        // Has the same shape as verifyMobileAndCheckCode, but forwards the caller's rdsInfo
        // instead of gathering environment data, and sends no externParams.
        RegPreVerifyReq req = new RegPreVerifyReq();

        req.appId = AppIdConfig.currentAppId();
        req.appKey = AppInfo.getInstance().getAppKey();
        req.site = AppInfo.getInstance().getSite();

        req.countryCode = countryCode;
        req.checkCode = checkCode;
        req.rdsInfo = rdsInfo;

        // The mobile number goes into the longonId field, not a mobileNo field.
        req.longonId = mobileNo;
        req.token = regSource;

        //producrVersion
        req.productVersion = mAppInfo.getProductVersion();
        req.sdkVersion = mAppInfo.getSdkVersion();

        return mRpcProxy.mobileRegPreVerify(req);
    }

    /**
     * 获取短信验证码
     *
     * @param regSource
     * @param resultCallBack
     * @return
     */
    @Override
    public GwCommonRes applySMS(String regSource, String resultCallBack) {
        // No request object is built. Both strings go straight to the proxy, so this method adds
        // none of the app id, site or version fields.
        return mRpcProxy.applySMS(regSource, resultCallBack);
    }

    /**
     * 校验短信验证吗
     *
     * @param regSource
     * @param smscode
     * @param resultCallBack
     * @return
     */
    @Override
    public RegStatusRes verifySMSandMobileStatus(String regSource, String smscode, String resultCallBack) {
        // Besides the common fields, this request adds the umid token, the ttid from the data
        // provider and apdId.
        RegStatusReq req = new RegStatusReq();

        req.appId = AppIdConfig.currentAppId();
        req.appKey = AppInfo.getInstance().getAppKey();
        req.site = AppInfo.getInstance().getSite();
        req.smsCode = smscode;
        req.token = regSource;
        //producrVersion
        req.productVersion = mAppInfo.getProductVersion();
        req.sdkVersion = mAppInfo.getSdkVersion();
        req.umidToken = AppInfo.getInstance().getUmid();
        req.ttid = DataProviderFactory.getDataProvider().getTTID();
        req.apdId = AppInfo.getInstance().getApdid();
        // 注册来源
        if(resultCallBack != null) {
            Map<String, String> externParams = new HashMap<String, String>();
            externParams.put(REGISTER_FROM, resultCallBack);
            req.externParams = externParams;
        }
        return mRpcProxy.verifySMSandMobileStatus(req);
    }

    /**
     * 注册方法
     *
     * @param regSource
     * @param password
     * @param rdsInfo
     * @param wuaResult
     * @return
     */
    @Override
    public RegisterRes register(String regSource, String password, String rdsInfo, String wuaResult) {
        // Final step: the password and the caller-supplied rdsInfo and wuaResult are sent along
        // with the token. Nothing is hashed or checked in this method.
        RegisterReq registerRequest = new RegisterReq();

        registerRequest.appId = AppIdConfig.currentAppId();
        registerRequest.appKey = AppInfo.getInstance().getAppKey();
        registerRequest.site = AppInfo.getInstance().getSite();

        registerRequest.password = password;
        registerRequest.token = regSource;
        registerRequest.rdsInfo = rdsInfo;
        // wuaResult is stored in the request field named wa.
        registerRequest.wa = wuaResult;
        //producrVersion
        registerRequest.productVersion = mAppInfo.getProductVersion();
        registerRequest.sdkVersion = mAppInfo.getSdkVersion();

        return mRpcProxy.register(registerRequest);
    }

    /**
     * 邮箱方式：校验激活链接
     *
     * @return
     */
    @Override
    public EmailActivateRes verifyEmailAndVerification(String regSource, String url) {

        // The request carries the activation URL in emailUrl plus the common app, site and version
        // fields.
        EmailActivateReq req = new EmailActivateReq();

        req.appId = AppIdConfig.currentAppId();
        req.appKey = AppInfo.getInstance().getAppKey();
        req.site = AppInfo.getInstance().getSite();

        req.emailUrl = url;

        //producrVersion
        req.productVersion = mAppInfo.getProductVersion();
        req.sdkVersion = mAppInfo.getSdkVersion();

        return mRpcProxy.verifyEmailAndVerification(req);
    }

}
