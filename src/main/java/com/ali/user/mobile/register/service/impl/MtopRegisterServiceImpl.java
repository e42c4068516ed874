/*
 * Sends each step of account registration to the server as an MTOP call and returns the server's
 * reply data. Most methods build a typed request and fill its info bean with the app key, SDK
 * version, TTID, UTDID, device id and site, read fresh from DataProviderFactory and AppInfo on
 * every call. Where a call needs it, they also attach device risk data. The email check instead
 * sends only a URL. Each request goes through the MTOPWrapper singleton, together with a new
 * response object of the matching type, and the result is cast to that call's data type. Calls
 * that continue a flow carry the caller's token as sessionId.
 */
package com.ali.user.mobile.register.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.register.service.MtopRegisterService;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.ali.user.mobile.rpc.login.model.WUAData;
import com.ali.user.mobile.rpc.register.model.EmailVerifyRequest;
import com.ali.user.mobile.rpc.register.model.MobileCheckSMSRequest;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.ali.user.mobile.rpc.register.model.SetPasswordRequest;
import com.ali.user.mobile.rpc.safe.RSAKey;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5Request;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5Response;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;
import com.pnf.dex2jar;

import java.util.HashMap;

/**
 * The constructor is private, so getInstance is the only way to build this class and every caller
 * in the process shares one object. It keeps no per-call fields, so the shared instance carries
 * nothing from one request to the next.
 */
public class MtopRegisterServiceImpl implements MtopRegisterService {

    /**
     * Log tag used only by register, for the empty RSA key case and its debug output.
     */
    public static final String TAG = "Login.MtopRegisterServiceImpl";

    /**
     * 单例
     */
    private static MtopRegisterService instance;

    /**
     * 获取对象
     */
    public static MtopRegisterService getInstance() {
        // The instance is created lazily on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new MtopRegisterServiceImpl();
        }
        return instance;
    }

    /**
     * 私有化
     */
    private MtopRegisterServiceImpl() {
    }

    /**
     * Takes no arguments and sends no sessionId, so it can be called before any token exists.
     */
    @Override
    public MtopRegisterInitcontextResponseData countryCodeRes() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
                MtopRegisterInitcontextRequest request = new MtopRegisterInitcontextRequest();
                MemberRequestBase mtopRegReqBean = new MemberRequestBase();
                mtopRegReqBean.appName = DataProviderFactory.getDataProvider().getAppkey();
                mtopRegReqBean.sdkVersion = AppInfo.getInstance().getSdkVersion();
                mtopRegReqBean.ttid = DataProviderFactory.getDataProvider().getTTID();
                mtopRegReqBean.utdid = AppInfo.getInstance().getUtdid();
                mtopRegReqBean.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
                mtopRegReqBean.site = DataProviderFactory.getDataProvider().getSite();
                request.info = mtopRegReqBean;
                
                // Builds the risk data by hand instead of using buildWSecurityData. The wua field
                // is copied only when getWUA returns non-null and otherwise stays at its default.
                // apdId and umidToken are always set from AppInfo.
                WSecurityData securityData = new WSecurityData();
                WUAData wua = SecurityGuardManagerWraper.getWUA();
                if(wua != null){
                	securityData.wua = wua.wua;
                }
                securityData.apdId = AppInfo.getInstance().getApdid();
    			securityData.umidToken = AppInfo.getInstance().getUmid();
        		request.riskInfo = securityData;
                
                MtopRegisterInitcontextResponse response = new MtopRegisterInitcontextResponse();
                // The cast throws ClassCastException if post returns an object of another type,
                // while a null result passes through to the caller unchanged.
                return (MtopRegisterInitcontextResponseData)MTOPWrapper.getInstance().post(request, response);
            
    }

    /**
     * Sends the SMS code as checkcode and the caller's token as sessionId, so the server can tie
     * this check to the session begun by an earlier step.
     */
    @Override
    public MtopRegisterCheckSMSResponseData verifySMSandMobileStatus(String token, String smscode) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
                MtopRegisterCheckSMSRequest request = new MtopRegisterCheckSMSRequest();
                // Risk data is attached before the info bean, but the order does not matter here
                // because every field is set before post runs.
                request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
                MobileCheckSMSRequest mtopRegReqBean = new MobileCheckSMSRequest();
                mtopRegReqBean.appName = DataProviderFactory.getDataProvider().getAppkey();
                mtopRegReqBean.sdkVersion = AppInfo.getInstance().getSdkVersion();
                mtopRegReqBean.ttid = DataProviderFactory.getDataProvider().getTTID();
                mtopRegReqBean.utdid = AppInfo.getInstance().getUtdid();
                mtopRegReqBean.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
                mtopRegReqBean.site = DataProviderFactory.getDataProvider().getSite();
                mtopRegReqBean.checkcode = smscode;
                request.info = mtopRegReqBean;
                request.sessionId = token;
                MtopRegisterCheckSMSResponse response = new MtopRegisterCheckSMSResponse();
                return (MtopRegisterCheckSMSResponseData)MTOPWrapper.getInstance().post(request, response);
            
    }

    
    /**
     * Sends the password RSA-encrypted with a public key fetched on each call, never as plain
     * text. A null or empty password skips encryption entirely and leaves the password field
     * unset, so the request goes out without it.
     */
    @Override
    public MtopRegisterResponseData register(String token,String password) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
                MtopRegisterRequest request = new MtopRegisterRequest();
                request.sessionId = token;
                SetPasswordRequest mtopRegReqBean = new SetPasswordRequest();
                mtopRegReqBean.appName = DataProviderFactory.getDataProvider().getAppkey();
                
                mtopRegReqBean.sdkVersion = AppInfo.getInstance().getSdkVersion();
                mtopRegReqBean.ttid = DataProviderFactory.getDataProvider().getTTID();
                mtopRegReqBean.utdid = AppInfo.getInstance().getUtdid();
                mtopRegReqBean.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
                mtopRegReqBean.site = DataProviderFactory.getDataProvider().getSite();
                if (!TextUtils.isEmpty(password)) {
                    try {
                        String rsaPubkey = RSAKey.getRsaPubkey();
                        // An empty key throws an RpcException, and the catch below rewraps it. The
                        // caller therefore sees the message "get RSA exception===> getRsaKeyResult
                        // is null".
                        if (TextUtils.isEmpty(rsaPubkey)) {
                            Log.e(TAG, "RSAKey == null");
                            throw new RpcException("getRsaKeyResult is null");
                        } else {
                            // TODO: 加密失败没处理？
                            mtopRegReqBean.password = Rsa.encrypt(password, rsaPubkey);
                            if (Debuggable.isDebug()) {
                                Log.e(TAG, mtopRegReqBean.password);
                            }
                        }
                    } catch (RpcException e) {
                        // Any RpcException raised while fetching the key or encrypting is rethrown
                        // with a prefixed message. Only the message text is carried over, and no
                        // request is posted.
                        throw new RpcException("get RSA exception===> " + e.getMessage());
                    }
                }
                request.info = mtopRegReqBean;
                // Risk data is built after the password step, so it is skipped whenever the
                // encryption path throws.
                request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
                MtopRegisterResponse response = new MtopRegisterResponse();
                return (MtopRegisterResponseData)MTOPWrapper.getInstance().post(request, response);
            
    }

    /**
     * The only call here that sends no app or device fields, no sessionId and no risk data. The
     * request carries just the URL given by the caller.
     */
    @Override
    public MtopRegisterValidateEmailResponseData verifyEmailAndVerification(String url) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
                MtopRegisterValidateEmailRequest request = new MtopRegisterValidateEmailRequest();
                EmailVerifyRequest mtopRegReqBean = new EmailVerifyRequest();
                mtopRegReqBean.url = url;
                request.info = mtopRegReqBean;
                MtopRegisterValidateEmailResponse response = new MtopRegisterValidateEmailResponse();
                return (MtopRegisterValidateEmailResponseData)MTOPWrapper.getInstance().post(request, response);
            
    }

    /**
     * Sends no user input beyond the token, which is placed in sessionId, along with the standard
     * device fields and risk data.
     */
    @Override
    public MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String token) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
                MtopRegisterImageCheckCodeRequest request = new MtopRegisterImageCheckCodeRequest();
                MemberRequestBase mtopRegReqBean = new MemberRequestBase();
                mtopRegReqBean.appName = DataProviderFactory.getDataProvider().getAppkey();
                mtopRegReqBean.sdkVersion = AppInfo.getInstance().getSdkVersion();
                mtopRegReqBean.ttid = DataProviderFactory.getDataProvider().getTTID();
                mtopRegReqBean.utdid = AppInfo.getInstance().getUtdid();
                mtopRegReqBean.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
                mtopRegReqBean.site = DataProviderFactory.getDataProvider().getSite();
                request.info = mtopRegReqBean;
                request.sessionId = token;
                request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
                MtopRegisterImageCheckCodeResponse response = new MtopRegisterImageCheckCodeResponse();
                return (MtopRegisterImageCheckCodeResponseData)MTOPWrapper.getInstance().post(request, response);
           
    }

    /**
     * The arguments map onto the bean as follows: mobileNo goes to mobileNum, countryCode to
     * countryCode and checkCode to imageCheckcode. The token is sent as sessionId.
     */
    @Override
    public MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String token,
            String mobileNo, String countryCode, String checkCode) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
                MtopRegisterCheckMobileRequest request = new MtopRegisterCheckMobileRequest();
                MobilePreCheckRequest mtopRegReqBean = new MobilePreCheckRequest();
                mtopRegReqBean.appName = DataProviderFactory.getDataProvider().getAppkey();
                mtopRegReqBean.sdkVersion = AppInfo.getInstance().getSdkVersion();
                mtopRegReqBean.ttid = DataProviderFactory.getDataProvider().getTTID();
                mtopRegReqBean.utdid = AppInfo.getInstance().getUtdid();
                mtopRegReqBean.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
                mtopRegReqBean.site = DataProviderFactory.getDataProvider().getSite();
                mtopRegReqBean.countryCode = countryCode;
                mtopRegReqBean.mobileNum = mobileNo;
                mtopRegReqBean.imageCheckcode = checkCode;
                request.info = mtopRegReqBean;
                request.sessionId = token;
                request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
                MtopRegisterCheckMobileResponse response = new MtopRegisterCheckMobileResponse();
                return (MtopRegisterCheckMobileResponseData)MTOPWrapper.getInstance().post(request, response);
            
    }

    /**
     * Takes no token. It stamps the request with t set to the current time in milliseconds, so two
     * calls in different milliseconds never send identical info beans.
     */
    @Override
	public MtopRegisterH5ResponseData getRegisterH5Url() {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			MtopRegisterH5Request request = new MtopRegisterH5Request();
			MemberRequestBase mtopRegReqBean = new MemberRequestBase();
			mtopRegReqBean.appName = DataProviderFactory.getDataProvider().getAppkey();
            mtopRegReqBean.sdkVersion = AppInfo.getInstance().getSdkVersion();
            mtopRegReqBean.ttid = DataProviderFactory.getDataProvider().getTTID();
            mtopRegReqBean.utdid = AppInfo.getInstance().getUtdid();
            mtopRegReqBean.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
            mtopRegReqBean.site = DataProviderFactory.getDataProvider().getSite();
            // The timestamp is read once per call, just before the bean is attached to the
            // request.
            mtopRegReqBean.t = System.currentTimeMillis();
			request.info = mtopRegReqBean;
			request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
			MtopRegisterH5Response response = new MtopRegisterH5Response();
			return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post(
					request, response);

	}
    
    /**
     * Same as the no-argument overload, but it also reports regFrom to the server in an extension
     * map.
     */
    @Override
   	public MtopRegisterH5ResponseData getRegisterH5Url(String regFrom) {
   			dex2jar.b(dex2jar.a() ? 1 : 0);
   			MtopRegisterH5Request request = new MtopRegisterH5Request();
   			MemberRequestBase mtopRegReqBean = new MemberRequestBase();
   			mtopRegReqBean.appName = DataProviderFactory.getDataProvider().getAppkey();
               mtopRegReqBean.sdkVersion = AppInfo.getInstance().getSdkVersion();
               mtopRegReqBean.ttid = DataProviderFactory.getDataProvider().getTTID();
               mtopRegReqBean.utdid = AppInfo.getInstance().getUtdid();
               mtopRegReqBean.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
               mtopRegReqBean.site = DataProviderFactory.getDataProvider().getSite();
               mtopRegReqBean.t = System.currentTimeMillis();
               
               // One map holding the single key "regFrom" is placed in both info.ext and
               // request.extra. Both fields point to the same object, so a change to one is seen
               // through the other. A null regFrom is stored as a null value because HashMap
               // allows null values.
               HashMap<String,String> ext = new HashMap<String,String>();
               ext.put("regFrom", regFrom);
               
               mtopRegReqBean.ext = ext;
               
			// extra is set on the request itself in addition to the bean, so the regFrom value
			// travels in two places in one post.
			request.extra = ext;
			request.info = mtopRegReqBean;
			request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
			MtopRegisterH5Response response = new MtopRegisterH5Response();
			// The result is cast the same way as in the other overload, using the same H5 response
			// type.
			return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post(
					request, response);

   	}
}
