/*
 * Runs the app's account and device calls against the MTOP gateway and keeps the resulting session
 * in local storage, WebView cookies and static flags. A password login first fetches a token and
 * public key, encrypts the password with that key, then sends the login request. Auto-login,
 * logout, version, update, check-code and device-id calls each build a request object, send it
 * with a blocking syncRequest, convert the reply to a typed output object, and treat the call as
 * successful only when the first ret entry contains "SUCCESS". A successful auto-login goes
 * through updateUserSession, which registers the session with the SDK, replaces WebView cookies,
 * persists the session and stamps the login time. Any failed reply the response marks as
 * session-invalid raises IS_SID_INVALID, and only updateUserSession lowers it again.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.Cookie;
import dorsarix.palm.android.model.LoginDataModel;
import dorsarix.palm.android.model.Result;
import dorsarix.palm.android.model.UserSessionInfo;
import dorsarix.palm.android.network.ComTaobaoClientSysCheckCodeRequest;
import dorsarix.palm.android.network.ComTaobaoClientSysCheckCodeResponse;
import dorsarix.palm.android.network.ComTaobaoClientSysCheckCodeResponseData;
import dorsarix.palm.android.network.ComTaobaoClientSysGetAppTokenRequest;
import dorsarix.palm.android.network.ComTaobaoClientSysGetAppTokenResponse;
import dorsarix.palm.android.network.ComTaobaoClientSysGetAppTokenResponseData;
import dorsarix.palm.android.network.ComTaobaoClientSysLoginResponse;
import dorsarix.palm.android.network.ComTaobaoMtopLoginAutoLoginRequest;
import dorsarix.palm.android.network.ComTaobaoMtopLoginAutoLoginResponse;
import dorsarix.palm.android.network.ComTaobaoMtopLoginAutoLoginResponseData;
import dorsarix.palm.android.network.ComTaobaoMtopLoginLogoutRequest;
import dorsarix.palm.android.network.ComTaobaoMtopLoginLogoutResponse;
import dorsarix.palm.android.network.ComTaobaoMtopLoginLogoutResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetAppVersionRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetAppVersionResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetAppVersionResponseData;
import dorsarix.palm.android.network.MtopAtlasGetBaseUpdateListRequest;
import dorsarix.palm.android.network.MtopAtlasGetBaseUpdateListResponse;
import dorsarix.palm.android.network.MtopAtlasGetBaseUpdateListResponseData;
import dorsarix.palm.android.network.MtopSysNewDeviceIdRequest;
import dorsarix.palm.android.network.MtopSysNewDeviceIdResponse;
import dorsarix.palm.android.network.MtopSysNewDeviceIdResponseData;
import dorsarix.palm.android.utils.loginSDK.LoginResponseData;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ta.utdid2.device.UTDevice;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.dp.DeviceSecuritySDK;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Every member is static, so the class holds no per-instance state. The shared state it keeps is
 * the IS_SID_INVALID flag and the login timestamp in SharedPreferences.
 */
public class LoginUtils {
    private static final int RELOGIN_INTERVAL = 5;
    /**
     * LOGIN_DATE is the key and LOGIN_DATE_FILE the preferences file used by saveLoginDate to
     * write the last login time in milliseconds and by isNeedReLogin to read it back. Both methods
     * must use the same pair, or the re-login check reads the default of zero.
     */
    private static final String LOGIN_DATE = "LOGIN_DATE";
    private static final String LOGIN_DATE_FILE = "LOGIN_DATE_FILE";

    private static MyLogger logger = MyLogger.getLogger(LoginUtils.class.getName());
    /**
     * Set to true by invokeGetAppVersion, invokeUpdateApp, invokeUpdateCheckCode, invokeAutoLogin,
     * invokeLoginOut and getDeviceId when a non-success response reports an invalid session. It is
     * reset to false only at the start of either updateUserSession overload.
     */
    public static boolean IS_SID_INVALID = false;

    /**
     * Returns null when the token call fails or encryption yields a blank string. Otherwise it
     * returns whatever invokeLogin gives back, which may itself be null. Success of the login must
     * be judged by the caller from the returned object's ret and data.
     */
    public static BaseOutDo RunLoginProcess(String loginName, String password, String checkCode,
            String checkCodeId, EntranceEnum ent) {
        BaseOutDo bod = null;
        Result<ComTaobaoClientSysGetAppTokenResponseData> result = invokeGetAppToken(loginName,
                ent);
        if (!result.isSuccess()) {
            logger.error("result is not Success!");
        } else {
            ComTaobaoClientSysGetAppTokenResponseData data = result.getModel();
            // The password is encrypted with the public key that came back with this token, so
            // both must come from the same invokeGetAppToken result.
            String encryptPwd = MtopProxyHelper.getEncyptPwd(password, data.getPubKey());
            if (StringUtils.isBlank(encryptPwd)) {
                logger.error("encryptPwd is blank");
            } else {
                bod = invokeLogin(data.getToken(), encryptPwd, loginName, checkCode, checkCodeId,
                        ent);
            }
        }
        return bod;
    }

    /**
     * The returned Result always exists and starts as failed. It becomes successful, with the
     * response data as its model, only when the call returns data whose public key and token are
     * both non-blank.
     */
    public static Result<ComTaobaoClientSysGetAppTokenResponseData> invokeGetAppToken(
            String loginName, EntranceEnum ent) {
        Result<ComTaobaoClientSysGetAppTokenResponseData> result = new Result<ComTaobaoClientSysGetAppTokenResponseData>();
        result.setSuccess(false);
        // A blank login name fails at once, with no network call.
        if (StringUtils.isBlank(loginName)) {
            logger.error("username is blank");
            return result;
        }
        ComTaobaoClientSysGetAppTokenRequest inputDO = new ComTaobaoClientSysGetAppTokenRequest();
        inputDO.setKey(loginName);

        // syncRequest blocks the calling thread until the gateway answers, so this method has to
        // run off the UI thread, as do the other request methods here.
        MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                .build(inputDO, CommonUtils.TTID).syncRequest();

        if (response != null && response.getBytedata() != null) {
            BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                    ComTaobaoClientSysGetAppTokenResponse.class);
            if (outputDo == null) {
                logger.error("outputDo converted from GetAppToken MtopResponse is null");
            } else {
                ComTaobaoClientSysGetAppTokenResponseData data = (ComTaobaoClientSysGetAppTokenResponseData) outputDo
                        .getData();
                // Both values are needed by RunLoginProcess, one to encrypt the password and one
                // to send with it, so a reply that lacks either counts as failure.
                if (data != null && StringUtils.isNotBlank(data.getPubKey())
                        && StringUtils.isNotBlank(data.getToken())) {
                    result.setSuccess(true);
                    result.setModel(data);
                }
            }
        } else {
            logger.error("response invoking GetAppToken is null");
        }
        return result;
    }

    /**
     * Builds the login input from the token, encrypted password, login name and optional check
     * code and its id, then sends it synchronously. The converted output object is returned
     * unchanged, or null when conversion yields nothing, and the caller reads its ret and data.
     */
    public static BaseOutDo invokeLogin(String token, String encryptPwd, String loginName,
            String checkCode, String checkCodeId, EntranceEnum ent) {

        IMTOPDataObject loginInputDo = MtopProxyHelper.initLoginInputDO(token, encryptPwd,
                loginName, checkCode, checkCodeId);
        MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(loginInputDo);
        proxy.setEntrance(ent);
        MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                .build(loginInputDo, CommonUtils.TTID).syncRequest();

        if (response == null || response.getBytedata() == null) {
            logger.error("response invoking Login is null");
        }

        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                ComTaobaoClientSysLoginResponse.class);

        if (outputDo == null) {
            logger.error("outputDo converted from login MtopResponse is null");
        }
        return outputDo;
    }

    /**
     * Asks for the current app version for the "android" app type. The method returns the response
     * data only when ret[0] contains "SUCCESS" and the data is non-null, and null in every other
     * case.
     */
    public static MtopDorsarixAppServiceGetAppVersionResponseData invokeGetAppVersion() {
        MtopDorsarixAppServiceGetAppVersionRequest inputDo = new MtopDorsarixAppServiceGetAppVersionRequest();
        inputDo.setAppType("android");

        MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(inputDo);
        proxy.setEntrance(EntranceEnum.Api4);
        MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                .build(inputDo, CommonUtils.TTID).syncRequest();

        if (response == null || response.getBytedata() == null) {
            logger.error("response invokeGetAppVersion is null");
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                MtopDorsarixAppServiceGetAppVersionResponse.class);

        MtopDorsarixAppServiceGetAppVersionResponseData mtopDorsarixAppServiceGetAppVersionResponseData = null;
        if (outputDo == null) {
            logger.error("outputDo converted from invokeGetAppVersion is null");
        } else {
            String[] ret = outputDo.getRet();
            // Only the first ret entry is checked. A value such as "SUCCESS::ok" passes, while any
            // other prefix takes the failure branch.
            if (ret[0].contains("SUCCESS")) {
                MtopDorsarixAppServiceGetAppVersionResponseData data = (MtopDorsarixAppServiceGetAppVersionResponseData) outputDo
                        .getData();
                if (data != null) {
                    logger.info("invokeGetAppVersion MtopDorsarixAppServiceGetAppVersionResponseData = "
                            + data);
                    mtopDorsarixAppServiceGetAppVersionResponseData = data;
                    // The server's isHttps value is copied into the application-wide flag as a
                    // side effect of a successful version check.
                    DorsaRixApplication.isHttps = data.getIsHttps();
                }
            } else {
                // A failed reply does not return an error message. It only raises IS_SID_INVALID
                // when the response marks the session as invalid.
                if (response.isSessionInvalid()) {
                    IS_SID_INVALID = true;
                }

            }
        }
        return mtopDorsarixAppServiceGetAppVersionResponseData;
    }

    /**
     * Asks for update information for this install. The request carries the platform SDK version,
     * the group string resource, the MD5 of the installed APK, the app version number and a
     * numeric network type. As with the version call, the data is returned only on a SUCCESS ret,
     * and null otherwise.
     */
    public static MtopAtlasGetBaseUpdateListResponseData invokeUpdateApp(Context ct, String filename) {
        MtopAtlasGetBaseUpdateListRequest inputDo = new MtopAtlasGetBaseUpdateListRequest();
        inputDo.setAndroidVersion(Build.VERSION.SDK);
        inputDo.setGroup(ct.getString(R.string.group));
        inputDo.setName("600000");
        // The MD5 is computed over the installed APK file on every call, so the request carries
        // the hash of the exact package that is installed.
        inputDo.setMd5(FileUtils.getMD5(FileUtils.getApkPath(ct)));
        inputDo.setVersion(CommonUtils.getVersion_number());
        inputDo.setNetStatus(CommonUtils.getNetWorkTypeINT(ct));

        MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(inputDo);
        proxy.setEntrance(EntranceEnum.Api4);
        MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                .build(inputDo, CommonUtils.TTID).syncRequest();

        if (response == null || response.getBytedata() == null) {
            logger.error("response invokeUpdateApp is null");
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                MtopAtlasGetBaseUpdateListResponse.class);

        MtopAtlasGetBaseUpdateListResponseData mtopAtlasGetBaseUpdateListResponseData = null;
        if (outputDo == null) {
            logger.error("outputDo converted from invokeUpdateApp is null");
        } else {
            String[] ret = outputDo.getRet();
            if (ret[0].contains("SUCCESS")) {
                MtopAtlasGetBaseUpdateListResponseData data = (MtopAtlasGetBaseUpdateListResponseData) outputDo
                        .getData();
                if (data != null) {
                    logger.info("invokeUpdateApp MtopAtlasGetBaseUpdateListResponseData = " + data);
                    mtopAtlasGetBaseUpdateListResponseData = data;
                }
            } else {
                if (response.isSessionInvalid()) {
                    IS_SID_INVALID = true;
                }

            }
        }
        return mtopAtlasGetBaseUpdateListResponseData;

    }

    /**
     * Sends an empty check-code request and returns its data on a SUCCESS ret, or null otherwise.
     * It shares the session-invalid handling of the other request methods.
     */
    public static ComTaobaoClientSysCheckCodeResponseData invokeUpdateCheckCode() {
        ComTaobaoClientSysCheckCodeRequest inputDo = new ComTaobaoClientSysCheckCodeRequest();
        MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(inputDo);
        proxy.setEntrance(EntranceEnum.Api4);
        MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                .build(inputDo, CommonUtils.TTID).syncRequest();

        if (response == null || response.getBytedata() == null) {
            logger.error("response invokeUpdateCheckCode is null");
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                ComTaobaoClientSysCheckCodeResponse.class);

        ComTaobaoClientSysCheckCodeResponseData comTaobaoClientSysCheckCodeResponseData = null;
        if (outputDo == null) {
            logger.error("outputDo converted from invokeUpdateCheckCode is null");
        } else {
            String[] ret = outputDo.getRet();
            if (ret[0].contains("SUCCESS")) {
                ComTaobaoClientSysCheckCodeResponseData data = (ComTaobaoClientSysCheckCodeResponseData) outputDo
                        .getData();
                if (data != null) {
                    logger.info("invokeUpdateCheckCode ComTaobaoClientSysCheckCodeResponseData = "
                            + data);
                    comTaobaoClientSysCheckCodeResponseData = data;
                }
            } else {
                if (response.isSessionInvalid()) {
                    IS_SID_INVALID = true;
                }

            }
        }
        return comTaobaoClientSysCheckCodeResponseData;
    }

    /**
     * Uses the stored auto-login token and user id to get a fresh session. It returns "SUCCESS",
     * the server's failure message, or null when no session is stored or the reply cannot be
     * converted.
     */
    public static String invokeAutoLogin() {
        String msg = null;
        UserSessionInfo userSessionInfo = SessionManager
                .getUserSessionInfo(DorsaRixApplication.mAppContext);
        // With no saved session there is nothing to refresh, so no request is sent and null is
        // returned.
        if (userSessionInfo != null) {
            ComTaobaoMtopLoginAutoLoginRequest inputDO = new ComTaobaoMtopLoginAutoLoginRequest();
            inputDO.setAutoLoginToken(userSessionInfo.getToken());
            inputDO.setNeedCookie(true);
            // The stored user id is a string, so it is parsed to a Long here. A non-numeric id
            // throws NumberFormatException.
            inputDO.setUserId(Long.valueOf(userSessionInfo.getUserID()));
            inputDO.setUmidToken(CommonUtils.getUmidToken());
            inputDO.setNeedCookie(true);
            MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(inputDO);
            proxy.setEntrance(EntranceEnum.Api4);
            MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                    .build(inputDO, CommonUtils.TTID).syncRequest();

            if (response == null || response.getBytedata() == null) {
                logger.error("response invokeAutoLogin is null");
            }
            BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                    ComTaobaoMtopLoginAutoLoginResponse.class);

            if (outputDo == null) {
                logger.error("outputDo converted from invokeAutoLogin MtopResponse is null");
            } else {

                String[] ret = outputDo.getRet();
                if (ret[0].contains("SUCCESS")) {
                    ComTaobaoMtopLoginAutoLoginResponseData data = (ComTaobaoMtopLoginAutoLoginResponseData) outputDo
                            .getData();
                    if (data != null) {
                        logger.info("invokeAutoLogin ComTaobaoClientSysAutoLoginResponseData = "
                                + data);
                        // The returned login model replaces the stored session, cookies and login
                        // time through updateUserSession.
                        updateUserSession(data.model);

                    }
                    // "SUCCESS" is reported even when the reply carries no data, in which case the
                    // stored session is left unchanged.
                    msg = "SUCCESS";
                } else {
                    // IS_SID_INVALID is set to true here and cleared by updateUserSession when a
                    // new session is stored.
                    if (response.isSessionInvalid()) {

                        IS_SID_INVALID = true;
                    }
                    // On failure the message is the text after "::" in the first ret entry. For
                    // example "FAIL_X::message" gives "message"; without "::" the whole entry.
                    msg = ret[0].contains("::") ? ret[0].split("::", 2)[1] : ret[0];
                }
            }
        }
        return msg;
    }

    /**
     * Records the current time as the last login moment, which isNeedReLogin measures from. Mode 0
     * is MODE_PRIVATE.
     */
    public static void saveLoginDate() {
        Context context = DorsaRixApplication.mAppContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_DATE_FILE, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long date = System.currentTimeMillis();
        editor.putLong(LOGIN_DATE, date);
        // commit writes synchronously before returning, so a check that runs right after it
        // already sees the new time.
        editor.commit();
    }

    /**
     * Returns true once more than five minutes have passed since the saved login time. For
     * example, with a save at 1,000,000 ms, a check at 1,300,000 gives 300,000, which is not
     * greater than 300,000, so false. A check at 1,300,001 gives true.
     */
    public static boolean isNeedReLogin() {
        Context context = DorsaRixApplication.mAppContext;

        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_DATE_FILE, 0);

        // When no time has been saved the default is 0, so the difference is the full epoch time
        // and a re-login is always reported.
        long loginTime = sharedPreferences.getLong(LOGIN_DATE, 0);
        long newDate = System.currentTimeMillis();
        // 距离上次登陆超过了5分钟
        return newDate - loginTime > 5 * 60 * 1000;
    }

    /**
     * Stores a new session from a login response. The steps run in order: clear IS_SID_INVALID,
     * register sid and user id with the SDK, replace WebView cookies, persist the session, stamp
     * the login time, and finally bind the user id as a push alias.
     */
    public static void updateUserSession(LoginResponseData data) {
        IS_SID_INVALID = false;
        // The SDK receives the new sid and user id before anything is saved locally, so requests
        // made after this line carry the new session.
        SDKUtils.registerSessionInfo(data.sid, data.userId);
        UserSessionInfo userSessionInfo = new UserSessionInfo();
        userSessionInfo.setToken(data.autoLoginToken);
        userSessionInfo.setEcode(data.ecode);
        userSessionInfo.setSid(data.sid);
        userSessionInfo.setNick(data.nick);
        userSessionInfo.setUserID(data.userId);

        injectArrayCookie(data.cookies);
        SessionManager.saveUserSessionInfo(DorsaRixApplication.mAppContext, userSessionInfo);
        // Stamping the time here means isNeedReLogin reports false for the next five minutes after
        // any session update.
        saveLoginDate();

        bindAgooUserNick(userSessionInfo);
    }

    /**
     * Same steps as the LoginResponseData overload, reading the same fields from a LoginDataModel,
     * such as the model returned by invokeAutoLogin.
     */
    public static void updateUserSession(LoginDataModel data) {
        IS_SID_INVALID = false;
        SDKUtils.registerSessionInfo(data.sid, data.userId);
        UserSessionInfo userSessionInfo = new UserSessionInfo();
        userSessionInfo.setToken(data.autoLoginToken);
        userSessionInfo.setEcode(data.ecode);
        userSessionInfo.setSid(data.sid);
        userSessionInfo.setNick(data.nick);
        userSessionInfo.setUserID(data.userId);

        injectArrayCookie(data.cookies);
        SessionManager.saveUserSessionInfo(DorsaRixApplication.mAppContext, userSessionInfo);
        saveLoginDate();
        bindAgooUserNick(userSessionInfo);
    }

    /**
     * 绑定用户账号
     */
    private static void bindAgooUserNick(final UserSessionInfo userSessionInfo) {
        // The alias call is posted to the main looper, so it runs later on the main thread rather
        // than on the thread that stored the session.
        Handler handler = new Handler(DorsaRixApplication.mAppContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null session is skipped silently instead of reaching setAlias.
                if (userSessionInfo != null) {
                    TaobaoRegister.setAlias(DorsaRixApplication.mAppContext,
                            userSessionInfo.getUserID());
                }
            }
        });
    }

    /**
     * Replaces all WebView cookies with the given Set-Cookie strings. A null array leaves the
     * existing cookies untouched. An empty array clears them all and sets none.
     */
    public static void injectArrayCookie(String[] arrayCookies) {
        // clear cookies
        if (arrayCookies != null) {
            // Every cookie in the WebView store is removed first, including ones unrelated to this
            // session, so only the new set remains.
            CookieManager.getInstance().removeAllCookie();
            // put new cookie
            for (String cookieStr : arrayCookies) {
                // Each string is parsed into a Cookie, its domain is turned into the URL that
                // CookieManager needs, and its expiry is adjusted before it is written back as
                // text.
                Cookie cook = CookieUtils.parseCookie(cookieStr);
                String url = CookieUtils.getHttpDomin(cook);
                CookieUtils.adjustExpiresTime(cook);
                CookieManager.getInstance().setCookie(url, cook.toString());
            }
        }
    }

    /**
     * Does the same work as injectArrayCookie, but the input is a JSON array of cookie strings.
     * The text "[]" clears all cookies and sets none.
     */
    public static void injectCookie(String cookiesStr) {
        try {
            JSONArray jsonArray = JSON.parseArray(cookiesStr);

            String[] arrayCookies = new String[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each array element is read as a string, so non-string elements are stored in
                // their JSON text form.
                arrayCookies[i] = new String(jsonArray.getString(i));

            }

            if (arrayCookies != null) {
                // clear cookies
                CookieManager.getInstance().removeAllCookie();
                // put new cookie
                for (String cookieStr : arrayCookies) {
                    Cookie cook = CookieUtils.parseCookie(cookieStr);
                    String url = CookieUtils.getHttpDomin(cook);
                    CookieUtils.adjustExpiresTime(cook);
                    CookieManager.getInstance().setCookie(url, cook.toString());
                }
            }
        } catch (Exception e) {
            // Any exception, from parsing the JSON or from injecting a cookie, is swallowed and
            // the method returns quietly. Cookies written before the exception stay in place.
            return;
        }
    }

    /**
     * Sends a logout request carrying the device security token. It returns "SUCCESS", the text
     * after "::" in the first ret entry, or null when the reply cannot be converted.
     */
    public static String invokeLoginOut() {
        String msg = null;
        ComTaobaoMtopLoginLogoutRequest inputDO = new ComTaobaoMtopLoginLogoutRequest();

        // The security token comes from the device security SDK rather than from
        // CommonUtils.getUmidToken, which invokeAutoLogin uses.
        String umid = DeviceSecuritySDK.getInstance(DorsaRixApplication.mAppContext)
                .getSecurityToken();
        inputDO.setUmidToken(umid);

        MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(inputDO);
        proxy.setEntrance(EntranceEnum.Api4);
        MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                .build(inputDO, CommonUtils.TTID).syncRequest();

        if (response == null || response.getBytedata() == null) {
            logger.error("response invokeAutoLogin is null");
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                ComTaobaoMtopLoginLogoutResponse.class);

        if (outputDo == null) {
            logger.error("outputDo converted from invokeAutoLogin MtopResponse is null");
        } else {

            String[] ret = outputDo.getRet();
            if (ret[0].contains("SUCCESS")) {
                ComTaobaoMtopLoginLogoutResponseData data = (ComTaobaoMtopLoginLogoutResponseData) outputDo
                        .getData();
                if (data != null) {
                    logger.info("invokeAutoLogin ComTaobaoClientSysAutoLoginResponseData = " + data);

                }
                msg = "SUCCESS";
            } else {
                if (response.isSessionInvalid()) {

                    IS_SID_INVALID = true;
                }
                // The failure message is taken the same way as in invokeAutoLogin, with split
                // limited to two parts so any later "::" stays in the message.
                msg = ret[0].contains("::") ? ret[0].split("::", 2)[1] : ret[0];
            }
        }
        return msg;
    }

    /**
     * Registers the saved device id with the SDK right away when one is stored under KEY_DEVICEID
     * in APP_FILE. Otherwise it hands the network fetch to the application executor and returns
     * without waiting.
     */
    public static void registerDeviceId() {
        String deviceId = HistroyDataManager.getUserPref("APP_FILE", "KEY_DEVICEID", null);
        if (!TextUtils.isEmpty(deviceId)) {
            Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID).registerDeviceId(
                    deviceId);

        }else{
            // getDeviceId blocks on a network request, so running it on the executor keeps that
            // wait off the caller's thread.
            DorsaRixApplication.executorService.submit(new Runnable() {
                @Override
                public void run() {
                    getDeviceId();
                }
            });
        }

    }

    /**
     * Returns the cached device id, or asks the server for a new one. On success it saves and
     * registers the new id. It returns null on any failure.
     */
    public static String getDeviceId() {
        String deviceId = HistroyDataManager.getUserPref("APP_FILE", "KEY_DEVICEID", null);
        if (!TextUtils.isEmpty(deviceId)) {
            Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID).registerDeviceId(
                    deviceId);
            return deviceId;

        } else {

            MtopSysNewDeviceIdRequest inputDO = new MtopSysNewDeviceIdRequest();
            // The request sends the device's UTDID as the global id the server assigns a device id
            // for.
            inputDO.setDevice_global_id(UTDevice.getUtdid(DorsaRixApplication.mAppContext));

            MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(inputDO);
            proxy.setEntrance(EntranceEnum.Api4);
            MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                    .build(inputDO, CommonUtils.TTID).syncRequest();

            if (response == null || response.getBytedata() == null) {
                logger.error("response getDeviceIdByMtop is null");
            }
            BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response,
                    MtopSysNewDeviceIdResponse.class);

            if (outputDo == null) {
                logger.error("outputDo converted from getDeviceIdByMtop MtopResponse is null");
            } else {

                String[] ret = outputDo.getRet();
                if (ret[0].contains("SUCCESS")) {
                    MtopSysNewDeviceIdResponseData data = (MtopSysNewDeviceIdResponseData) outputDo
                            .getData();
                    if (data != null) {
                        logger.info("getDeviceIdByMtop MtopSysNewDeviceIdResponseData deviceId = "
                                + data.getDevice_id());
                        deviceId = data.getDevice_id();
                        // Only a non-empty id is saved and registered. An empty reply falls
                        // through to return null, and the next call tries again.
                        if (!TextUtils.isEmpty(deviceId)) {
                            HistroyDataManager.setUserPref("APP_FILE", "KEY_DEVICEID", deviceId);
                            Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                                    .registerDeviceId(deviceId);

                            return deviceId;
                        }
                    }
                } else {
                    if (response.isSessionInvalid()) {

                        IS_SID_INVALID = true;
                    }
                }
            }
        }
        // Reached on every failure path, including a non-SUCCESS ret, a null output and empty
        // data.
        return null;
    }

}
