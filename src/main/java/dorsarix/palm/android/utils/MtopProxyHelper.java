/*
 * Builds request objects for MTOP calls (app token, login, charge-card query, order creation,
 * feedback, number verification, feature switches) and wraps any of them in a proxy configured
 * with redirect and retry settings. Callers first fill a request with one of the init methods,
 * then pass it to createSyncMtopProxy; QuickChargeUtils follows this order. Every method is static
 * and keeps no state, though assemblyFeedbackAppInfo reads the application context held by
 * DorsaRixApplication. getEncyptPwd produces the encrypted password that initLoginInputDO expects.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.CSDSwitchEnum;
import dorsarix.palm.android.network.ComTaobaoClientSysGetAppTokenRequest;
import dorsarix.palm.android.network.ComTaobaoClientSysLoginRequest;
import dorsarix.palm.android.network.ComTaobaoClientUserFeedbackRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceOrderVasOfferRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceVerifyALiNumRequest;
import dorsarix.palm.android.network.MtopChongzhimobileCreateOrderRequest;
import dorsarix.palm.android.network.MtopChongzhimobileQueryEcardRequest;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.util.MtopConvert;

/**
 * MTOP代理工具类
 * 
 * 
 */
public class MtopProxyHelper {

    /**
     * 初始化AppToken接口请求InputDO
     * 
     * @param username
     *            邮箱/手机
     * @return IMTOPDataObject，具体类型为ComTaobaoClientSysGetAppTokenRequest
     */
    public static IMTOPDataObject initGetAppTokenInputDO(String username) {

        ComTaobaoClientSysGetAppTokenRequest inputDO = new ComTaobaoClientSysGetAppTokenRequest();
        // The username goes in unchanged as the request key; no trimming or checking is done here.
        inputDO.setKey(username);

        return inputDO;
    }

    /**
     * 初始化登陆接口请求InputDO
     * 
     * @param token
     *            AppToken
     * @param encryptPwd
     *            加密过的用户密码
     * @param username
     *            邮箱/手机
     * @param checkCode
     *            验证码
     * @param checkCodeId
     *            验证码ID
     * @return IMTOPDataObject，具体类型为ComTaobaoClientSysLoginRequest
     */
    public static IMTOPDataObject initLoginInputDO(String token, String encryptPwd, String username, String checkCode, String checkCodeId) {

        ComTaobaoClientSysLoginRequest inputDO = new ComTaobaoClientSysLoginRequest();
        inputDO.setToken(token);
        inputDO.setPassword(encryptPwd);
        inputDO.setUsername(username);
        // Login requests always ask for cookies, whatever the caller passes.
        inputDO.setNeedCookie(true);
        // The captcha pair is applied only when both values are non-null; if just one is supplied,
        // neither is set, so the request goes out as if no captcha were given.
        if (checkCode != null && checkCodeId != null) {
            inputDO.setCheckCode(checkCode);
            inputDO.setCheckCodeId(checkCodeId);
        }
        SDKConfig.getInstance();

        return inputDO;
    }

    /**
     * 初始化查询亲情卡可充值金额接口InputDO
     * 
     * @param ecardNum
     *            手机号码
     * @param clientSource
     *            来源
     * @return IMTOPDataObject，具体类型为MtopChongzhimobileQueryEcardRequest
     */
    public static IMTOPDataObject initQueryEcardInputDO(String ecardNum, String clientSource) {
        MtopChongzhimobileQueryEcardRequest inputDO = new MtopChongzhimobileQueryEcardRequest();
        inputDO.setClientSource(clientSource);
        // ecardNum is sent as given, so callers pass the multi-amount key from
        // QuickChargeUtils.makeUpEcardNum rather than a bare number.
        inputDO.setEcardNum(ecardNum);
        return inputDO;
    }

    /**
     * 初始化下单接口InputDO
     * 
     * @param phoneNum
     *            电话号码
     * @param facePrice
     *            需要充值的金额
     * @param itemID
     *            产品ID
     * @param clientSource
     *            来源
     * @return IMTOPDataObject，具体类型为MtopChongzhimobileCreateOrderRequest
     */
    public static IMTOPDataObject initCreateOrderInputDO(String phoneNum, String facePrice, String itemID, String clientSource) {
        MtopChongzhimobileCreateOrderRequest inputDO = new MtopChongzhimobileCreateOrderRequest();
        inputDO.setClientSource(clientSource);
        inputDO.setAccount(phoneNum);
        // The order type is fixed to "mobile"; facePrice is passed through as a string, with no
        // parsing or range check.
        inputDO.setType("mobile");
        inputDO.setFacePrice(facePrice);
        inputDO.setItemId(itemID);
        return inputDO;
    }

    /**
     * 初始化意见反馈InputDO
     * 
     * @param feedback
     *            反馈内容
     * @return IMTOPDataObject，具体类型为ComTaobaoClientUserFeedbackRequest
     */
    public static IMTOPDataObject initUserFeedbackInputDO(String feedback) {
        ComTaobaoClientUserFeedbackRequest inputDo = new ComTaobaoClientUserFeedbackRequest();
        inputDo.setContent(feedback);
        inputDo.setApptype("zt_android");
        // The app info string is rebuilt on every call, so it reflects the network type at the
        // moment of the request.
        inputDo.setAppInfo(assemblyFeedbackAppInfo());
        return inputDo;
    }

    /**
     * Joins five fields with ":" in a fixed order: app version, SDK level, handset type, the
     * literal "China" and network type, e.g. "a:b:c:China:d". The network type needs
     * DorsaRixApplication.mAppContext, so the application must be initialised before feedback is
     * built.
     */
    public static String assemblyFeedbackAppInfo() {
        return CommonUtils.getVersion_number() + ":" + CommonUtils.getSDKLevle() + ":" + CommonUtils.getHstype() + ":" + "China" + ":"
                + CommonUtils.getNetWorkType(DorsaRixApplication.mAppContext);
    }

    /**
     * 初始化校验阿里号码InputDO
     * 
     * @return IMTOPDataObject，具体类型为MtopDorsarixAppServiceVerifyALiNumRequest
     */
    public static IMTOPDataObject initVerifyALiNumInputDO(String aliNum) {
        MtopDorsarixAppServiceVerifyALiNumRequest inputDO = new MtopDorsarixAppServiceVerifyALiNumRequest();
        inputDO.setAliNum(aliNum);
        return inputDO;
    }

    /**
     * 初始化设置用户当前副卡特性信息InputDO
     * 
     * @return IMTOPDataObject，具体类型为MtopDorsarixAppServiceOrderVasOfferRequest
     */
    public static IMTOPDataObject initSetUserCSDInfoInputDO(String aliNum, CSDSwitchEnum csdSwitchEnum, String value) {
        MtopDorsarixAppServiceOrderVasOfferRequest inputDO = new MtopDorsarixAppServiceOrderVasOfferRequest();
        inputDO.setNumber(aliNum);
        // Only the one switch matching the enum receives value and the others stay unset, so each
        // request changes a single feature; switching on a null enum throws NullPointerException.
        switch (csdSwitchEnum) {
        case Call:
            inputDO.setCallSwitch(value);
            break;
        case Sms:
            inputDO.setSMSSwitch(value);
            break;
        case Data:
            inputDO.setDataSwitch(value);
            break;
        case IDD:
            inputDO.setIDDSwitch(value);
            break;
        case IR:
            inputDO.setIRSwitch(value);
            break;
        // Any other constant leaves the request with only the number set.
        default:
            break;
        }

        return inputDO;
    }

    /**
     * 创建同步mtopProxy
     * 
     * @param inputDO
     *            MTOP接口对应的InputDO
     * @return mtopProxy
     */
    public static MtopProxy createSyncMtopProxy(IMTOPDataObject inputDO) {

        // The proxy follows redirects and has retryTime set to 3; these settings are the same for
        // every request built here.
        MtopNetworkProp property = new MtopNetworkProp();
        property.autoRedirect = true;
        property.retryTime = 3;
        // MtopConvert turns the populated inputDO into the request, so every field must be set
        // before this call.
        MtopProxy mtopProxy = new MtopProxy(MtopConvert.inputDoToMtopRequest(inputDO), property, new Object(), null);

        return mtopProxy;
    }

    /**
     * 加密用户密码
     * 
     * @param password
     *            用户密码
     * @param pubKey
     *            公钥
     * @return 加密后的密码
     */
    public static String getEncyptPwd(String password, String pubKey) {

        // Blank input, as StringUtils.isBlank judges it, yields an empty string rather than null,
        // and RSAUtil is not called at all.
        if (StringUtils.isBlank(password) || StringUtils.isBlank(pubKey)) {
            return "";
        }

        // The password is encrypted with the given public key; the result is what initLoginInputDO
        // takes as encryptPwd.
        return RSAUtil.encode(password, pubKey);

    }
}
