/*
 * Builds login requests from a LoginParam plus app and device info and sends them over two routes.
 * The unified-login methods fill a UnifyLoginReq through assembleParam and call a
 * UnifyLoginService proxy that getLoginRpcManager makes for a gateway URL; getTbUnitGwUrl swaps
 * that URL for the unit gateway when the app is unit-deployed. asoTryBind and asoBindAndLogin
 * instead fill a PasswordLoginRequest subtype with fillLoginInfo and post it through MTOPWrapper.
 * One lazily created instance is shared through getInstance, and every call builds its request
 * from scratch.
 */
package com.ali.user.mobile.login.service.impl;

import android.text.TextUtils;

import com.ali.user.mobile.api.model.Result;
import com.ali.user.mobile.app.service.BizService;
import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.info.DeviceInfo;
import com.ali.user.mobile.core.info.NetWorkInfo;
import com.ali.user.mobile.login.param.AsoLoginParam;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.InvocationHandlerSelector;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.safe.RSAKey;
import com.ali.user.mobile.rpc.RpcFactory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.alipay.aliusergw.biz.shared.processer.applytoken.ApplyTokenReq;
import com.alipay.aliusergw.biz.shared.processer.applytoken.ApplyTokenRes;
import com.alipay.aliusergw.biz.shared.processer.asologin.AsoLoginRes;
import com.alipay.aliusergw.biz.shared.processer.asologin.BindAndLoginRequest;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginRequest;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponse;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginRequest;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginResponse;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.asologin.TryBindLoginRequest;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.alipay.aliusergw.biz.shared.rpc.UnifyLoginService;
import com.alipay.mobile.framework.lbsinfo.AU_LBSInfoGather;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

import java.lang.reflect.InvocationHandler;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import pnf.this_.object.does.not.Exist;

/**
 * 服务实现
 * 
 */
@SuppressWarnings("rawtypes")
public class UserLoginServiceImpl extends BizService<UnifyLoginService> implements UserLoginService {
	/**
	 * Stays null until the first getInstance call.
	 */
	private static UserLoginServiceImpl instance;

	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public static synchronized UserLoginServiceImpl getInstance() {
		if (instance == null) {
			instance = new UserLoginServiceImpl();
		}
		return instance;
	}

	/**
	 * 用sso token登录，走统一登录网关
	 */
	@Override
	public MtopMloginServiceLoginResponseData loginBySSOToken(LoginParam loginParam) {
		UnifyLoginReq unifyLoginReq = assembleParam(loginParam);
		// Set after assembleParam, so it replaces any validateTpye the param carried; this call
		// always sends "withssotoken".
		unifyLoginReq.validateTpye = LoginValidType.WITH_SSOTOKEN.getType();
		return getLoginRpcManager(getTbUnitGwUrl(GWUrlConfig.getTaobaoLoginGWUrl())).unifyLogin(unifyLoginReq);
	}

	/**
	 * 免登：外部账号(accountId)已绑定时直接登录，一次mtop
	 */
	@Override
	public MtopMloginServiceTryBindLoginResponseData asoTryBind(String accountId, LoginParam loginParam) {
		TryBindLoginRequest loginInfo = new TryBindLoginRequest();
		fillLoginInfo(loginInfo, loginParam);
		loginInfo.externalAccount = accountId;
		// The token stored by SecurityGuardManagerWraper for this accountId goes with the request,
		// next to the account id itself.
		loginInfo.bindedToken = SecurityGuardManagerWraper.getBindedToken(accountId);
		MtopMloginServiceTryBindLoginRequest request = new MtopMloginServiceTryBindLoginRequest();
		request.loginInfo = loginInfo;
		// Risk-control data is built fresh for each request rather than reused.
		request.riskControlInfo = SecurityGuardManagerWraper.buildWSecurityData();
		request.ext = loginParam.externParams;
		// The empty response object passed in tells post which type to fill and return.
		return MTOPWrapper.getInstance().post(request, new MtopMloginServiceTryBindLoginResponse());
	}

	/**
	 * 淘宝账号密码登录并绑定外部账号(accountId)，一次mtop
	 */
	@Override
	public MtopMloginServiceBindAndLoginResponseData asoBindAndLogin(String accountId, LoginParam loginParam) {
		// Unlike asoTryBind, this sends both env JSON strings from the param and no stored binded
		// token.
		BindAndLoginRequest loginInfo = new BindAndLoginRequest();
		fillLoginInfo(loginInfo, loginParam);
		loginInfo.externalAccount = accountId;
		loginInfo.alipayEnvJson = loginParam.alipayEnvJson;
		loginInfo.taobaoEnvJson = loginParam.taobaoEnvJson;
		MtopMloginServiceBindAndLoginRequest request = new MtopMloginServiceBindAndLoginRequest();
		request.loginInfo = loginInfo;
		request.riskControlInfo = SecurityGuardManagerWraper.buildWSecurityData();
		request.ext = loginParam.externParams;
		return MTOPWrapper.getInstance().post(request, new MtopMloginServiceBindAndLoginResponse());
	}

	/**
	 * Shared by both ASO requests: it copies app and device identity plus the credentials into any
	 * PasswordLoginRequest subtype. The password is RSA-encrypted only when it is non-empty; a
	 * null or empty password leaves the field unset. hid takes havanaId as is, so it is 0 when the
	 * param never set it.
	 */
	private void fillLoginInfo(com.ali.user.mobile.rpc.login.model.PasswordLoginRequest loginInfo, LoginParam param) {
		loginInfo.appName = DataProviderFactory.getDataProvider().getAppkey();
		loginInfo.sdkVersion = AppInfo.getInstance().getSdkVersion();
		loginInfo.ttid = DataProviderFactory.getDataProvider().getTTID();
		loginInfo.utdid = AppInfo.getInstance().getUtdid();
		loginInfo.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		loginInfo.site = DataProviderFactory.getDataProvider().getSite();
		loginInfo.loginId = param.loginAccount;
		if (!TextUtils.isEmpty(param.loginPassword)) {
			loginInfo.password = Rsa.encrypt(param.loginPassword, RSAKey.getRsaPubkey());
		}
		loginInfo.checkCode = param.checkCode;
		loginInfo.checkCodeId = param.checkCodeId;
		loginInfo.deviceTokenKey = param.deviceTokenKey;
		loginInfo.hid = param.havanaId;
		loginInfo.scene = param.scene;
		loginInfo.token = param.token;
		// The request time in milliseconds, taken anew on each call.
		loginInfo.t = System.currentTimeMillis();
	}

	/**
	 * 通过AppGW登录
	 */
	public UnifyLoginRes unifyLoginAppGW(LoginParam loginParam) {
		Exist.b(Exist.a() ? 1 : 0);

		//设置请求参数
		UnifyLoginReq unifyLoginReq = assembleParam(loginParam);

		// Same gateway choice as unifyLoginWithTaobaoGW, so the two methods send the same request
		// to the same place.
		String entryGW = getTbUnitGwUrl(GWUrlConfig.getTaobaoLoginGWUrl());

		return getLoginRpcManager(entryGW).unifyLogin(unifyLoginReq);
	}

	public UnifyLoginRes unifyLoginWithAlipayGW(LoginParam loginParam) {
		Exist.b(Exist.a() ? 1 : 0);
		UnifyLoginReq unifyLoginReq = assembleParam(loginParam);
		// Uses the getAlipayLoginGWUrl address directly, without the unit-gateway swap the other
		// routes apply.
		return getLoginRpcManager(GWUrlConfig.getAlipayLoginGWUrl()).unifyLogin(unifyLoginReq);
	}

	@Override
	public UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam) {
		Exist.b(Exist.a() ? 1 : 0);
		UnifyLoginReq unifyLoginReq = assembleParam(loginParam);
		return getLoginRpcManager(getTbUnitGwUrl(GWUrlConfig.getTaobaoLoginGWUrl())).unifyLogin(unifyLoginReq);
	}

	private String getTbUnitGwUrl(String source){
		Exist.b(Exist.a() ? 1 : 0);
		// Gives the unit gateway when AppInfo reports unit deployment and otherwise returns source
		// unchanged; every getTaobaoLoginGWUrl route here passes through it.
		return AppInfo.getInstance().isUnitDeployed() ? GWUrlConfig.getTbUnitGw() : source;
	}

	/**
	 * 组装统一登录请求参数
	 */
	private UnifyLoginReq assembleParam(LoginParam param) {
		Exist.b(Exist.a() ? 1 : 0);
		String systemType = "android";
		UnifyLoginReq unifyLoginReq = new UnifyLoginReq();
		unifyLoginReq.accessPoint = NetWorkInfo.getWifiNodeName();
		unifyLoginReq.apdid = AppInfo.getInstance().getApdid();
		unifyLoginReq.appId = AppIdConfig.currentAppId();
		unifyLoginReq.appKey = AppInfo.getInstance().getAppKey();
		unifyLoginReq.site = AppInfo.getInstance().getSite();
		unifyLoginReq.deviceId = AppInfo.getInstance().getDeviceId();
		// Concatenating with an empty string turns the numeric cell id into text; lacId and the
		// screen sizes are built the same way.
		unifyLoginReq.cellId = "" + DeviceInfo.getCellId();
		unifyLoginReq.channel = AppInfo.getInstance().getChannel();
		Location location = AU_LBSInfoGather.getInstance().getLastKnownLBSInfo();
		// Gives "latitude;longitude;accuracy", e.g. 30.2;120.1;25.0, or an empty string when no
		// last known location exists.
		unifyLoginReq.clientPostion = (location == null ? "" : (location.latitude + ";" + location.longitude + ";" + location.accuracy));
		unifyLoginReq.clientType = systemType;
		unifyLoginReq.alipayEnvJson = param.alipayEnvJson;
		unifyLoginReq.taobaoEnvJson = param.taobaoEnvJson;
		unifyLoginReq.externParams = param.externParams;
		unifyLoginReq.IMEI = DeviceInfo.getImei();
		unifyLoginReq.IMSI = DeviceInfo.getImsi();
		// The rooted check goes out as the text "true" or "false".
		unifyLoginReq.isPrisonBreak = String.valueOf(DeviceInfo.isRooted());
		unifyLoginReq.lacId = "" + DeviceInfo.getTelLac();
		unifyLoginReq.loginId = param.loginAccount;

        // Only a non-empty password is encrypted; otherwise loginPwd stays unset, as in token
        // logins. A blank public key raises an RpcException, and any RpcException from this block
        // is rethrown with a "get RSA exception===> " prefix.
        if (!TextUtils.isEmpty(param.loginPassword)) {
            try {
                String getRsaKeyResult = RSAKey.getRsaPubkey();
                if (TextUtils.isEmpty(getRsaKeyResult)) {
                    throw new RpcException("getRsaKeyResult is null");
                }
                unifyLoginReq.loginPwd = Rsa.encrypt(param.loginPassword, getRsaKeyResult);
            } catch (RpcException rpcException) {
                throw new RpcException("get RSA exception===> " + rpcException.getMessage());
            }
        }
		unifyLoginReq.checkCodeId = param.checkCodeId;
		unifyLoginReq.checkCode = param.checkCode;
		unifyLoginReq.loginType = param.loginType;
		unifyLoginReq.mobileBrand = DeviceInfo.getMobileBrand();
		unifyLoginReq.mobileModel = DeviceInfo.getMobileModel();
		unifyLoginReq.productId = AppInfo.getInstance().getProductId();
		unifyLoginReq.productVersion = AppInfo.getInstance().getProductVersion();
		unifyLoginReq.scene = param.scene;
		unifyLoginReq.token = param.token;
		unifyLoginReq.screenHigh = "" + DeviceInfo.getHeightPix();
		unifyLoginReq.screenWidth = "" + DeviceInfo.getWidthPix();
		unifyLoginReq.ssoToken = param.ssoToken;
		unifyLoginReq.systemType = systemType;
		unifyLoginReq.systemVersion = DeviceInfo.getSystemVersion();
		unifyLoginReq.tid = param.tid;
		unifyLoginReq.ttid = DataProviderFactory.getDataProvider().getTTID();
		unifyLoginReq.umidToken = AppInfo.getInstance().getUmid();
		unifyLoginReq.userAgent = DeviceInfo.getUA();
		unifyLoginReq.utdid = AppInfo.getInstance().getUtdid();
		// Sets the mode only when the param carries one; loginBySSOToken and loginByToken
		// overwrite it after this returns.
		if (param != null && param.validateTpye != null) {
			unifyLoginReq.validateTpye = param.validateTpye.getType();
		}
		unifyLoginReq.wifiMac = NetWorkInfo.getWifiMac();
		unifyLoginReq.wifiNodeName = NetWorkInfo.getWifiNodeName();
		return unifyLoginReq;
	}

	/**
	 * 绑定账号
	 */
	public AccountBindRes bindingAccount(String destAccount, String pwd) {
		Exist.b(Exist.a() ? 1 : 0);
		AccountBindReq request = new AccountBindReq();
		// appKey, bizScene, sessionId and signData go out as empty strings, while pwd is sent
		// exactly as received.
		request.appKey = "";
		request.bizScene = "";
		request.destAccount = destAccount;
		request.pwd = pwd;
		request.sessionId = "";
		request.signData = "";
		// Uses the mRpcProxy field from BizService rather than a gateway-specific proxy from
		// getLoginRpcManager.
		return mRpcProxy.bindingAccount(request);
	}

	private UnifyLoginService getLoginRpcManager(String entryGwUrl) {
		Exist.b(Exist.a() ? 1 : 0);
		// Asks for a handler and a proxy on every call, with nothing cached here;
		// InvocationHandlerSelector picks the handler for the URL and RpcFactory wraps it as a
		// UnifyLoginService.
		InvocationHandler handler = InvocationHandlerSelector.getHandler(entryGwUrl, UnifyLoginService.class);
		return RpcFactory.getRpcProxy(UnifyLoginService.class, handler);
	}

	/**
	 * ASOLogin入口
	 *
	 * @return 用AsoLoginRes接收结果
	 */
	public AsoLoginRes asoLogin(AsoLoginParam request){
		Exist.b(Exist.a() ? 1 : 0);
		// Writes into the caller's object, so after return its app, device, site, ttid and from
		// fields hold the values that were sent.
		request.appId = AppIdConfig.currentAppId();
		request.appKey = AppInfo.getInstance().getAppKey();
		request.umidToken = AppInfo.getInstance().getUmid();
		request.deviceId = AppInfo.getInstance().getDeviceId();
		request.utdid = AppInfo.getInstance().getUtdid();
		request.from = "alipay";
		request.site = AppInfo.getInstance().getSite();
		request.ttid = DataProviderFactory.getDataProvider().getTTID();

		String asoLoginGw = getTbUnitGwUrl(GWUrlConfig.getTaobaoLoginGWUrl());
		return getLoginRpcManager(asoLoginGw).asoLogin(request);
	}

	@Override
	public UnifyLoginRes loginByToken(LoginParam param) {
		Exist.b(Exist.a() ? 1 : 0);
		UnifyLoginReq unifyLoginReq = assembleParam(param);
		// Always sends "withcheck", whatever validateTpye the param carried.
		unifyLoginReq.validateTpye = LoginValidType.WITH_CHECK.getType();
		return  getLoginRpcManager(getTbUnitGwUrl(GWUrlConfig.getTaobaoLoginGWUrl())).unifyLogin(unifyLoginReq);
	}

    /**
     * 未实现，始终返回null
     */
    public UnifyLoginRes getUserIdByAlipayToken(AsoLoginParam request){
       Exist.b(Exist.a() ? 1 : 0);
       return null;
    }

	/**
	 * ASOLogin入口，申请淘宝登录code等
	 *
	 * @param loginId
	 *            sid
	 * @param token
	 *            ecode
	 * @return 用Result<String>接收结果
	 */
	@Override
	public Result<String> applyToken(String loginId, String token, Map<String, String> extParams) {
		Exist.b(Exist.a() ? 1 : 0);
		ApplyTokenReq request = new ApplyTokenReq();
		// sign is the 32-character lowercase hex MD5 of loginId followed directly by token; for
		// example, sid "a" and ecode "b" hash the string "ab".
		String sign = parseStrToMd5L32(loginId + token);
		request.sign = sign;
		request.ecode = token;
		request.sid = loginId;
		request.externParams = extParams;

		String asoLoginGw = getTbUnitGwUrl(GWUrlConfig.getTaobaoLoginGWUrl());
		ApplyTokenRes applyToken = getLoginRpcManager(asoLoginGw).applyToken(request);
		// A null response becomes a failed Result with a fixed code and no value.
		if (applyToken == null) {
			return new Result<String>("13032", false, "登录失败", null);
		}
		// On success the server's code and returnValue pass through; on failure the server's code
		// is kept and the value is null.
		if (applyToken.success) {
			return new Result<String>(applyToken.code, applyToken.success, "登录成功", applyToken.returnValue);
		}

		return new Result<String>(applyToken.code, applyToken.success, "登录失败", null);
	}

	private static String parseStrToMd5L32(String str) {
		Exist.b(Exist.a() ? 1 : 0);
		String reStr = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(str.getBytes());
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : bytes) {
				// Masking lifts a negative byte into 0..255, e.g. -1 becomes 255, written "ff".
				int bt = b & 0xff;
				// Values below 16 get a leading 0 (10 becomes "0a"), so the 16 digest bytes always
				// give 32 characters.
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			reStr = stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null when MD5 is unavailable; getBytes uses the platform's default charset.
		return reStr;
	}

}
