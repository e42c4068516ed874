/*
 * Static helper layer that connects the payment screens to a dynamic template service, a keyboard
 * service and a security SDK, and keeps its state in static fields shared by every caller.
 * handleBirdResponse or generateView lazily creates the shared template service. Until one of them
 * has run, destroyGeneralView, onBackPressed, onPayFinish and callOnreload do nothing. Template
 * events reach the caller's FlybirdEventListener, and an asynchronous event also stores its reply
 * callback. backToFlyBird later turns a parameter string into JSON and sends it through that
 * callback. onPayFinish reports the template service's timing and error logs to StatisticManager
 * and then drops the stored callback.
 */
package com.alipay.android.app.assist;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.alikeyboard.AlipayKeyboard;
import com.alipay.android.app.alikeyboard.FlybirdTemplateKeyboardService;
import com.alipay.android.app.alikeyboard.KeyboardManager;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.helper.TidHelper;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.template.DynamicTemplateServiceImpl;
import com.alipay.android.app.template.ITemplateClickCallback;
import com.alipay.android.app.template.KeyboardType;
import com.alipay.android.app.template.TemplatePasswordService;
import com.alipay.android.app.template.event.TElementEventHandler;
import com.alipay.android.app.template.service.DynamicTemplateService;
import com.alipay.android.app.ui.keep.edit.EditTextUtil;
import com.alipay.android.app.ui.quickpay.util.ImageLoader;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.pnf.dex2jar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MspAssistUtil {
    /**
     * Reply channel for the most recent asynchronous template event: onAsyncEvent sets it,
     * backToFlyBird answers through it (possibly several times), and only a successful onPayFinish
     * clears it.
     */
    private static ITemplateClickCallback mCallBack = null;
    static List<String> logList = new ArrayList<String>();
    /**
     * Created on the first generateView call and shared by every view afterwards; the password
     * service forwards all its text operations here, keyed by field id.
     */
    private static EditTextUtil mEditTextUtils = null;
    /**
     * Created by whichever of handleBirdResponse or generateView runs first; the other methods
     * that use it check for null and skip their work instead of creating it.
     */
    private static DynamicTemplateService temService = null;
    /**
     * Built once and reused for all generated views, so every template's password fields share the
     * same EditTextUtil state.
     */
    private static TemplatePasswordService mPwdService = null;
    /**
     * getBirdParams returns this fixed value whatever arrays and context are passed.
     */
    private static String birdParams = "(a504)";
    /**
     * Created by the first showMspKeyBoard call; hideMspKeyBord does nothing before that first
     * call.
     */
    private static FlybirdTemplateKeyboardService mKeyBoardService = null;

    public static void readBankCard(Object createOrder, Activity mActivity) {

    }

    public static boolean isQihooGuardOpened() {
        return false;
    }

    public static boolean isQihooInstalled() {
        return false;
    }

    public static String readQihooSMS() {
        return "";
    }

    public static Map<String, String> postDataByWalletRpc(Context context, Map<String, String> dataMap) {
        return null;
    }

    /**
     * ========================功能函数======================
     */
    //注册切面
    public static void registerCutPoint() {

    }

    public static boolean isSandBoxPackage() {
        return false;
    }

    /**
     * Process-wide context held by the GlobalContext singleton, not any particular activity.
     */
    public static Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    public static void loadTid(Context mContext) {
        TidHelper.loadTID(mContext);
    }

    public static  String getKernelVersion() {
        return GlobalConstant.KERNEL_VERSION;
    }

    public static String getVersionCode()
    {
        return GlobalConstant.MSP_VERSION;
    }

    public static String getFromWhich() {
        return GlobalConstant.FROM_WHICH;
    }

    public static void loadProperties(Context mContext) {
        GlobalConstant.loadProperties(mContext);
    }

    /**
     * Runs exactly the same loading as loadProperties.
     */
    public static void loadConfig(Context mContext) {
        GlobalConstant.loadProperties(mContext);
    }

    public static boolean isBlocked() {
        return false;
    }

    /**
     * Runs only for the two kernel versions tested here and only records the check time. For
     * example, last = 1000, interval = 500 and now = 1600 give 600 >= 500, so the stored time is
     * updated; at now = 1400 nothing changes.
     */
    public static void checkUpdate() {
        if (TextUtils.equals(getKernelVersion(), "app-and")
                || TextUtils.equals(getKernelVersion(), "embedded-alios")) {
            long last = MspConfig.create().getLastCheckUpdateTime();
            long interval = MspConfig.create().getCheckUpdateIntervalTime();
            if (System.currentTimeMillis() - last >= interval) {
                MspConfig.create().updateLastCheckUpdateTime();
            }
        }
    }

    public static void saveAppId(String payInfo, String tid) {

    }

    public static void loadOrCreateTid(Context mContext) {
        TidHelper.loadTID(mContext);
    }

    public static String getIpByUrl(String url) {
        return null;
    }

    public static void setSupportSDKLog(boolean supportSDKLog) {
        // SDK 日志
        LogAgent.setSupportSDKLog(supportSDKLog);
    }

    public static void logV(String TAG, String msg) {
        Log.v(TAG, msg);
    }

    public static void logD(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    public static void logW(String TAG, String msg) {
        Log.w(TAG, msg);
    }

    public static void logI(String TAG, String msg) {
        Log.i(TAG, msg);
    }

    public static void logE(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    public static void removeIPCache(String walletHost, String walletUrl) {

    }

    public static View inflateWebView(Activity mActivity, String layout) {
        return null;
    }

    public static void logException(String string, Throwable e) {

    }

    /**
     * Renders a template page and returns false only when the template service reports FAIL; any
     * other status, including null, counts as handled. mContext must be an Activity or the cast
     * below throws ClassCastException.
     */
    public static boolean handleBirdResponse(final String payInfo, String templateId, Context mContext, String actionData,
                                             final FlybirdEventListener listener) {
        long time = 0;
        time = System.currentTimeMillis();
        if (temService == null) {
            temService = new DynamicTemplateServiceImpl();
        }
        time = System.currentTimeMillis() - time;
        // The timer restarts here, so the logged duration covers building the handler, parsing
        // actionData and rendering the template.
        time = System.currentTimeMillis();
        // Synchronous events pass their key and JSON text straight to the listener. Asynchronous
        // events pass the event type instead, and they store the callback so that backToFlyBird
        // can reply later.
        TElementEventHandler eventHandler = new TElementEventHandler() {

            @Override
            public boolean onEvent(EventType eventType, String key, JSONObject jsonData, Object sender) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                listener.onEvent(key, jsonData.toString(), true);
                return true;
            }

            @Override
            public boolean onAsyncEvent(EventType eventType, String jsonData, ITemplateClickCallback tcb) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // Replaces any earlier stored callback, so only the newest asynchronous event can
                // receive a reply.
                mCallBack = tcb;
                listener.onEvent(eventType, new com.alipay.android.app.json.JSONObject(jsonData).toString(), true);
                return true;
            }

        };
        com.alipay.android.app.json.JSONObject paramsObj = new com.alipay.android.app.json.JSONObject(actionData);
        boolean isForceUpdate = false;
        // Force update is on only when the value is exactly the string "1"; an absent key or any
        // other text leaves it off.
        if (paramsObj != null && paramsObj.has("forceUpdate")) {
            String forceUpdate = paramsObj.optString("forceUpdate");
            isForceUpdate = TextUtils.equals(forceUpdate, "1");
        }
        // A template id ending in "-flex" switches the service to flex mode; the same suffix rule
        // is used in generateView.
        DynamicTemplateService.TemplateStatus status = temService.handleBirdResponseForUnreusePage(templateId, payInfo,
                eventHandler, (Activity) mContext, actionData, templateId.endsWith("-flex"),
                isForceUpdate);
        time = System.currentTimeMillis() - time;
        LogUtils.record(4, "phonecashier", "MspAssistUtil.handleBirdResponse", "handleBirdResponsetime:"
                + (time) + "msms");
        return !(status == DynamicTemplateService.TemplateStatus.FAIL);
    }

    public static void loadColorBg(View mImageView, String color, ImageLoader.ClipsInfo lipsInfo) {
    }

    /*
     * 硬件支付调用
     */
    public static void hardwarePayOpt(int i, String s) {

    }

    /**
     * Any Throwable from the security SDK is logged and the empty string returned; a null token
     * from the SDK is passed through as null.
     */
    public static String getApdidToken(Context mContext) {
        String apdid = "";
        try {
            APSecuritySdk secInstance = APSecuritySdk.getInstance(mContext);
            apdid = secInstance.getApdidToken();
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return apdid;
    }

    /**
     * As with the apdid token, any failure, including a null token result, ends in an empty string
     * rather than an exception.
     */
    public static String getUmidToken(Context mContext) {
        String umid = "";
        try {
            APSecuritySdk secInstance = APSecuritySdk.getInstance(mContext);
            umid = secInstance.getTokenResult().umidToken;
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return umid;
    }

    public static String getTrId() {
        return "123456789";
    }

    public static void destoryH5WebView() {

    }

    public static String getUid() {
        return "";
    }

    public static void notifyPhonecashierOnresume(Activity mActivity) {

    }

    public static boolean preLoad(String payInfo, Activity mActivity) {
        return true;
    }

    /**
     * Builds a view from a template and returns whatever the service produces. Shared services are
     * created lazily here; a null jsonData is passed on as null data.
     */
    public static View generateView(String templateId, String templateData, com.alipay.android.app.json.JSONObject jsonData,
                                    String actionData, Activity activity, FlybirdEventListener listener, View com, int btmpos) {
        long startTime = System.currentTimeMillis();
        if (temService == null) {
            temService = new DynamicTemplateServiceImpl();
        }
        if (mEditTextUtils == null) {
            mEditTextUtils = new EditTextUtil();
        }
        LogUtils.record(4, "phonecashier", "MspAssistUtil.generateView", templateId + " " + jsonData);
        // The anonymous class reads the static mEditTextUtils at call time, which was created just
        // above, so it is never null when these methods run.
        if (mPwdService == null) {
            mPwdService = new TemplatePasswordService() {

                @Override
                public void onTextChanged(int id, String s, int start, int before, int count) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    mEditTextUtils.OnTextChanged(id, s, start, before, count);
                }

                @Override
                public String getText(int id) {
                    return mEditTextUtils.getText(id);
                }

                @Override
                public void clear(int id) {
                    mEditTextUtils.clear(id);
                }

            };
        }
        FlybirdTemplateKeyboardService keyboardService = null;
        // A bottom position of 1 means no keyboard service is handed to the template; any other
        // value gets a new keyboard service for this view only.
        if (btmpos != 1) {
            keyboardService = new FlybirdTemplateKeyboardService();
        }
        View view = temService.generateViewForUnreusePageWithKeyboard(templateId, (jsonData != null) ? jsonData.getJSONObject() : null,
                null, activity, null, keyboardService, mPwdService,
                templateId.endsWith("-flex"));
        long time = System.currentTimeMillis() - startTime;
        LogUtils.record(4, "phonecashier", "MspAssistUtil.generateView", "generateViewTime:" + (time) + "msms");
        return view;
    }

    public static String getBirdParams(String[] mTidData, String[] mVidData, Context mContext) {
        return birdParams;
    }

    /**
     * Parses a comma-separated list of wrapped key=value items and sends them as one JSON string
     * to the stored callback. For example, "{a=1},{b=2}" gives {"a":"1","b":"2"}. Nothing happens
     * when there is no stored callback or params is null.
     */
    public static void backToFlyBird(String params) {
        com.alipay.android.app.json.JSONObject jsonObj = new com.alipay.android.app.json.JSONObject();
        if (mCallBack != null && params != null) {
            String[] args = params.split(",");
            if (args != null && args.length >= 0) {
                for (String arg : args) {
                    // Items shorter than two characters cannot hold anything between the stripped
                    // first and last characters, so they are skipped.
                    if (arg.length() < 2) {
                        continue;
                    }
                    // Strips exactly one character from each end without trimming, so " {b=2}"
                    // (space after the comma) becomes "{b=2" and yields the key "{b".
                    String str = arg.substring(1, arg.length() - 1);
                    String[] keyAndValue = str.split("=");
                    // Items without "=" are dropped; with several "=" only the first two parts are
                    // kept, so "k=v=w" gives k -> "v".
                    if (keyAndValue != null && keyAndValue.length >= 2) {
                        jsonObj.put(keyAndValue[0], keyAndValue[1]);
                    }
                }
            }
            LogUtils.record(4, "phonecashier", "MspAssistUtil.backToFlyBird", "backToFlyBird:"
                    + jsonObj.toString());
            mCallBack.onClickCallback(jsonObj.toString());
        }
    }

    /**
     * Both arguments must be non-null and the template service must already exist; otherwise the
     * call does nothing.
     */
    public static void destroyGeneralView(String actionData, View com) {
        if (com != null && actionData != null) {
            if (temService != null) {
                temService.destoryView(actionData, com);
            }
        }
    }

    /**
     * Returns false when no template service exists or when it throws, so the caller falls back to
     * its own back handling.
     */
    public static boolean onBackPressed(View fbContentView) {
        boolean result = false;
        try {
            if (temService != null) {
                result = temService.onBackPressed(fbContentView);
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static String getAuthToken() {
        return "";
    }

    /**
     * Pulls the per-window log entries collected by the template service for this hash code and
     * reports each one to StatisticManager. An entry with "exception" is reported as a field
     * error; any other entry is reported as a window update.
     */
    public static void onPayFinish(int hashCode) {
        try {
            if (temService != null) {
                List<com.alipay.android.app.json.JSONObject> logList = temService.onPayFinish(hashCode,
                        GlobalContext.getInstance().getContext());
                if (logList != null) {
                    for (com.alipay.android.app.json.JSONObject timeJson : logList) {
                        if (timeJson.has("exception")) {
                            StatisticManager.putFieldError("de", "handlebirdresponse_error",
                                    timeJson.optString("exception"));
                        } else {
                            Date date = null;
                            long time = System.currentTimeMillis();
                            date = new Date(time);
                            // currentTime must be epoch milliseconds as a decimal string; without
                            // it the current clock is used.
                            if(timeJson.has("currentTime")){
                                // A non-numeric currentTime throws NumberFormatException. The
                                // outer catch swallows it, which stops the loop and also skips
                                // clearing mCallBack below.
                                time = Long.parseLong(timeJson.optString("currentTime"));
                                date = new Date(time);
                                LogUtils.record(4, "phonecashier", "MspAssistUtil.onPayFinish", "logTime:"
                                        + time);
                            }
                            // Formats in the device's default time zone with a dash between date
                            // and time.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                            String currentTime = sdf.format(date);
                            StatisticManager.putFieldWinUpdate(timeJson.optString("winName"),
                                    timeJson.optString("netType"), timeJson.optString("mode"),
                                    timeJson.optString("status"), timeJson.optString("time"), currentTime);

                        }

                    }

                }

            }
            mCallBack = null;
        } catch (Exception e) {

        }

    }

    public static void faceAuth(String actionData, FlybirdEventListener listener) {

    }

    public static void share(Activity mActivity, com.alipay.android.app.json.JSONObject jsonData) {
    }

    /**
     * mContext must be an Activity. The keyboard is found by the hash code of its window's decor
     * view, so only a keyboard registered in KeyboardManager under that key is hidden. A cast
     * failure is caught and logged.
     */
    public static void hideKeyboard(Context mContext) {
        LogUtils.record(1, "keyboard-lj", "hideKeyboard", "MspAssistUtil-hideKeyboard-enter");
        try {
            Activity context = (Activity) mContext;
            Integer hashcode = context.getWindow().getDecorView().hashCode();
            AlipayKeyboard key = KeyboardManager.getKeyboard(hashcode);
            if (key != null) {
                LogUtils.record(1, "keyboard-lj", "hideKeyboard", "MspAssistUtil-hideKeyboard-hide");
                key.hideKeyboard();
            }

        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Uses the application context's resources rather than the activity's own.
     */
    public static Resources getResources(Activity mActivity) {
        return mActivity.getApplicationContext().getResources();

    }

    public static String getUserId() {
        return null;
    }

    public static void initAuthToken() {

    }

    public static void onQuikpayActivityCreate(Activity activity) {
    }

    /**
     * Silently skipped before the template service exists; exceptions from the reload are printed,
     * not rethrown.
     */
    public static void callOnreload(String payInfo, View com) {
        try {
            if (temService != null) {
                temService.callOnreload(payInfo, com);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void destroyMsp() {
    }

    /**
     * Passing true for isAlphamb selects the numeric keyboard and false selects the text keyboard.
     * The keyboard service is created once and reused across calls.
     */
    public static void showMspKeyBoard(EditText abstractCell, boolean isAlphamb, View abstractTemplate, View bodyBtnVeiwLayout, boolean isQuickpay) {
        if (mKeyBoardService == null) {
            mKeyBoardService = new FlybirdTemplateKeyboardService();
        }
        KeyboardType type = KeyboardType.text;
        if (isAlphamb) {
            type = KeyboardType.num;
        }
        mKeyBoardService.showKeyboard(abstractCell, type, bodyBtnVeiwLayout, abstractTemplate,isQuickpay, 200);
    }

    /**
     * Needs both a keyboard service from an earlier showMspKeyBoard call and a non-null template
     * view; otherwise nothing is hidden.
     */
    public static void hideMspKeyBord(View abstractTemplate) {
        if (mKeyBoardService != null && abstractTemplate != null) {
            mKeyBoardService.hideKeyboard(abstractTemplate);
        }
    }

    public static String getAlipayLocaleDes() {
        return "";
    }

    public static void debug(String name) {
    }

    public static void onException(Throwable e) {
    }

    public static void resetResource() {
    }

    public static String getExtractData() {
        return "";
    }

    public static void performanceBuilder(String winName) {
    }

    public static boolean isConnAvailable() {
        return true;
    }

    public static boolean checkAuthority(boolean b) {
        return true;
    }
}
