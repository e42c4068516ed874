/*
 * Dispatches UI actions raised by the current window frame to their effects: calling back into the
 * page, pushing or popping frames, posting MspMessage objects to MsgSubject, opening activities,
 * or starting hardware verification. hanleEvent derives a statistics id from the top frame and
 * passes each EventType to handleEvent, whose switch on the event type does the work. Fingerprint
 * and wearable verification register broadcast receivers whose callbacks report progress to the
 * page by building synthetic Bncb actions through executeEvent, and they finish by posting the
 * same type 11 / what 2003 submit message that the Submit case sends. The receivers, the
 * validation dialog, retryTime and fpSensorStatus are per-instance state that each new
 * verification resets; toUnregisterReceiver and beforeFrameChangedClean tear that state down.
 * WapPay and OpenWeb run on background threads that block on FlybirdWindowManager.lock until
 * another thread notifies it.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alipay.android.app.CertPayManager;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType.EventType;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType.Type;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.hardwarepay.HardwarePayUtil;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog.DialogButtonActionListener;
import com.alipay.android.app.hardwarepay.base.PayOptEnum;
import com.alipay.android.app.hardwarepay.bracelet.BraceletPayHelper;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.MiniReadSmsBean;
import com.alipay.android.app.ui.quickpay.util.MiniSmsReaderHandler;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件处理器
 */
public class FlybirdEventHandler
{

    /**
     * Source of the frame stack and the current form shower. handleEvent checks it for null before
     * it handles any event, and the Back, Exit, WapPay and OpenWeb paths call exit on it.
     */
    private FlybirdWindowManager mWindowManager            = null;

    /**
     * 业务标识，用于一笔交易标识
     */
    private int                  mBizId;

    /**
     * Context used for resources, activity intents, telephony and power services, and both
     * receiver registrations. The fingerprint status receiver is registered on it directly; the
     * other receivers go through LocalBroadcastManager.getInstance(mContext).
     */
    private Context              mContext;

    /**
     * Time in milliseconds of the latest Submit. It stays -1 until the first submit, and the
     * ReadSms case hands it to the SMS bean when that bean is created.
     */
    private long                 mLastRequestTime          = -1;

    /**
     * Created once by the first ReadSms event and then reused. Later ReadSms events add this same
     * bean again and do not rebuild it from their own data.
     */
    private MiniReadSmsBean      mSmsBean;

    /**
     * Count of fingerprint retries in the current verification. Each new fingerprint or wearable
     * request resets it to 0. The failure path retries while it is below 2, and a 113 result sets
     * it to 3 so that the fallback runs at once.
     */
    private int                  retryTime                 = 0;

    /**
     * Validation dialog of the current verification, or null when no dialog is showing. The
     * receivers null it after a final dismiss, so later callbacks send page events instead of
     * updating a closed dialog.
     */
    private HardwarePayValidateDialog dialog               = null;

    /**
     * Receivers for one verification. fpStatusReceiver is registered on the Context, while
     * fpResultReceiver and blReceiver are registered on LocalBroadcastManager. Each must be
     * unregistered through the same registrar it was registered with.
     */
    private BroadcastReceiver    blReceiver, fpResultReceiver, fpStatusReceiver;

    /**
     * True once the sensor reports a press (status 2), or from the start when isSamsungFPPay is
     * set. While it is false, fpResultReceiver ignores every result except 113.
     */
    private boolean              fpSensorStatus            = false;

    /**
     * Listener passed to the face-auth call in the ScanFace case.
     */
    private FlybirdEventListener mFBEventListener;

    /**
     * 构造函数
     * 
     * @param windowManager
     *            FlybirdWindowManager
     * @param bizId
     *            业务标识
     * @param context
     *            Context
     * @param fBEventListener
     *            FlybirdEventListener
     */
    public FlybirdEventHandler( FlybirdWindowManager windowManager,
                                int bizId, Context context, FlybirdEventListener fBEventListener)
    {
        // The constructor only stores its arguments. Receivers and dialogs are created later, when
        // an Auth event arrives.
        mWindowManager = windowManager;
        mBizId = bizId;
        mContext = context;
        mFBEventListener = fBEventListener;
    }

    /**
     * 事件处理
     * 
     * @param item
     *            FlybirdActionType
     */
    public boolean hanleEvent( FlybirdActionType item )
    {
        // The top frame is read once here and shared by every EventType in this action, so all of
        // them are handled against the same frame and tpId.
        FlybirdWindowFrame currentFrame = mWindowManager
                        .getFrameStack().peekFrame();
        // tpId is only a statistics key for StatisticManager.onEventStart. It stays empty when the
        // stack has no frame.
        String tpId = "";
        if (currentFrame != null)
        {
            // Window types 0, 2 and 3 map to fixed labels. Any other type uses the frame's own
            // template id; for example, type 1 with template id "pay" gives "pay".
            int windowType = currentFrame.getWindowType();
            if (windowType == 0)
            {
                tpId = "transition";
            }
            else if (windowType == 2)
            {
                tpId = "toast";
            }
            else if (windowType == 3)
            {
                tpId = "dialog";
            }
            else
            {
                tpId = currentFrame.getmTpId();
            }
        }

        // An action can carry several EventTypes. They run in array order, and a null array does
        // nothing.
        EventType[] eventTypes = item.getCurrent();

        if (eventTypes != null)
        {
            final int couns = eventTypes.length;
            for (int k = 0; k < couns; k++)
            {
                EventType et = eventTypes[k];
                handleEvent(item, et, currentFrame, tpId);
            }
        }

        // Always returns false, whatever the individual handleEvent calls return.
        return false;

    }

    /**
     * 事件处理
     * 
     * @param actionType
     * @param currentEvent
     * @param currentFrame
     * @param tpId
     */
    private boolean handleEvent( FlybirdActionType actionType, final EventType currentEvent,
                                 FlybirdWindowFrame currentFrame, final String tpId )
    {
        // Returns false only here. Every handled case falls through to the final return true,
        // including cases that break out early.
        if (mWindowManager == null)
        { // 如果mWindowManager为null，不继续响应界面事件
            return false;
        }
        // The shower is read once per event. The background threads and receiver callbacks below
        // keep using this captured instance even if the top frame changes later.
        final FlybirdIFormShower showItem = mWindowManager.getCurrentIFormShower();
        
        StatisticManager.onEventStart(tpId, currentEvent.mType.getmAction());
        switch (currentEvent.mType)
        {
            // Builds a quoted, comma-separated argument list for the page. Params ["a","b"] give
            // "'a','b'". With no params, the text between the first "(" and the first ")" of the
            // action data is used, so "('status=0003')" gives "'status=0003'".
            case Bncb:
                StringBuilder params = new StringBuilder();
                if (currentEvent.getParams() != null)
                {
                    final int totalV = currentEvent.getParams().length;
                    for (int i = 0; i < totalV; i++)
                    {
                        String param = currentEvent.getParams()[i];
                        params.append("'");
                        params.append(param);
                        params.append("'");
                        if (i < totalV - 1)
                        {
                            params.append(",");
                        }
                    }
                    LogUtils.record(4,
                                    "phonecashiermsp#flybird",
                                    "FlybirdEventHandler.handleEvent",
                                    "type[" + currentEvent
                                            + "] type.getParams():" + params);
                }
                else
                {
                    String actionData = actionType.getActionData();
                    // The parenthesis check needs both characters. Data without them leaves params
                    // empty, and nothing is sent back.
                    if ((actionData != null && actionData.contains("("))
                                    && actionData.contains(")"))
                    {
                        actionData = actionData.substring(
                                        actionData.indexOf("(") + 1,
                                        actionData.indexOf(")"));
                        params.append(actionData);
                        LogUtils.record(4,
                                        "phonecashiermsp#flybird",
                                        "FlybirdEventHandler.handleEvent",
                                        actionData);
                    }
                }

                final String paramsStr = params.toString();
                if (!TextUtils.isEmpty(paramsStr))
                {
                    // A local view adapter receives the arguments through its own onBncbBack. Any
                    // other shower sends them through MspAssistUtil.backToFlyBird.
                    if (showItem instanceof FlybirdLocalViewActivityAdapter)
                    {
                        showItem.onBncbBack(paramsStr);
                    }
                    else
                    {
                        MspAssistUtil.backToFlyBird(params.toString());
                    }
                }
                break;
            case Back:
                // addMaskView runs before the pop so the page cannot take input while the stack
                // changes. When popTopWindowFrame returns true, the whole window manager exits
                // with a null result.
                final FlybirdFrameStack frameStack = mWindowManager.getFrameStack();
                if (frameStack != null)
                {
                    try
                    {
                        mWindowManager.getCurrentIFormShower().addMaskView();
                        boolean pushPop = frameStack.popTopWindowFrame();
                        if (pushPop)
                        {
                            mWindowManager.exit(null);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception from the mask or the pop is only recorded as a field
                        // error. The event still counts as handled.
                        StatisticManager.putFieldError("ex",
                                        e.getClass().getName(), e);
                    }
                }
                break;
            case Submit:
                // param starts empty so that a submit without "param" or "params" still sends "{}"
                // as its first payload.
                JSONObject param = new JSONObject();
                mLastRequestTime = System.currentTimeMillis();
                JSONObject jsonData = new JSONObject();
                try
                {
                    // "param" wins over "params" when both are present. An "action" object's own
                    // "params" is then merged into it, and jsonData is replaced by the action
                    // object, so the second payload is the action and not the whole event.
                    jsonData = new JSONObject(actionType.getActionData());
                    if (jsonData.has("param") || jsonData.has("params"))
                    {
                        param = jsonData.optJSONObject(jsonData
                                        .has("param") ? "param" : "params");
                    }

                    if (jsonData.has("action"))
                    {
                        JSONObject field = jsonData.optJSONObject("action");
                        if (field.has("params"))
                        {
                            JSONObject mergeJS = field.optJSONObject("params");
                            param = JsonUtils.merge(param, mergeJS);
                        }
                        jsonData = jsonData.optJSONObject("action");
                    }

                }
                catch (JSONException e)
                {
                    // Malformed action data sends an empty jsonData. param keeps whatever was
                    // assigned before the parse failed.
                    jsonData = new JSONObject();
                }

                {
                    String mEventData = jsonData.toString();
                    // Only events that did not come from a local event are checked by
                    // filterLocalEvent. When it returns true, the submit stops here: no loading,
                    // no message.
                    if (!actionType.ismIsFromLocalEvent())
                    {
                        if (filterLocalEvent(mEventData))
                        {
                            break;
                        }
                    }
                }

                // When l2rmode is present, its value goes to setAnimMode on the shower.
                if (jsonData.has("l2rmode"))
                {
                    showItem.setAnimMode(jsonData
                            .optInt("l2rmode"));
                }

                // 不是ajax请求情况下
                if (!actionType.isAjax())
                { // 显示loading框
                    // A present but empty loadtxt shows no loading at all. A missing loadtxt shows
                    // the default loading. In both cases the mask is still added, unless the
                    // request is ajax.
                    if (jsonData.has("loadtxt"))
                    {
                        String msg = jsonData.optString("loadtxt");
                        if (!TextUtils.isEmpty(msg))
                        {
                            showItem
                                            .showLoading(msg);
                        }
                    }
                    else
                    {
                        showItem
                                        .showLoading();
                    }
                    showItem.addMaskView();
                }
                
                //设置glbalcontext 中为提交状态
                GlobalContext.getInstance().setIsSubmitState(true);
                
                // 先保存错误码，并重置网络错误标记
                String netErrorCode = actionType.getNetErrorCode();
                // The action's network error code is stored and the error flag cleared before the
                // message is posted, so a fresh submit does not carry an earlier failure.
                ResultCodeInstance.getInstance().setNetErrorCode(
                                netErrorCode);
                ResultCodeInstance.getInstance()
                                .setNetError(false);

                // Submit message shape: mType 11, mWhat 2003, and an mObj pair of the param object
                // and the action JSON. toSubmitPay and the wearable receiver post the same shape.
                final MspMessage submitMsg = new MspMessage();
                submitMsg.mBizId = mBizId;
                submitMsg.mObj = new String[]
                { param.toString(), jsonData.toString() };
                submitMsg.mType = 11;
                submitMsg.mWhat = 2003;

                MsgSubject.getInstance().distributeMessage(submitMsg);

                break;
            case Auth:
                // params2[0] selects the device ("fp" or "wear"), and params2[2] holds URL-encoded
                // request data. With fewer than three entries the index throws, and the catch
                // below only logs it.
                String[] params2 = actionType.getActionParams();
                if (params2 != null && params2.length > 0)
                {
                    try
                    {
                        String eventData = actionType.getActionData();
                        JSONObject data = new JSONObject(eventData);
                        // nativeValidate comes from param.nativeValidate and defaults to false. It
                        // is passed on as shouldDisplayDialog, which decides whether a validation
                        // dialog is shown.
                        boolean nativeValidate = false;
                        if (data.has("param")
                                        && data.optJSONObject("param").has(
                                                        "nativeValidate"))
                        {
                            nativeValidate = data.optJSONObject("param")
                                            .optBoolean("nativeValidate");
                        }
                        
                        if (TextUtils.equals(params2[0], "fp"))
                        {
                            String data2 = URLDecoder.decode(params2[2], "UTF-8");
                            String jsStr = HardwarePayUtil.getInstance().createRequestJson(
                                            1,
                                            3,
                                            2, data2);
                            // The current frame's template data decides fpProtocolType first; the
                            // event's own data is read only when the template lacks the key. A
                            // value of 1 sets isSamsungFPPay, and any other value clears it.
                            JSONObject contentJO = currentFrame.getmTemplateContentData();
                            boolean isSamsungFPPay = false;
                            if(contentJO != null && contentJO.has("fpProtocolType")){
                                isSamsungFPPay = contentJO.optInt("fpProtocolType") == 1 ? true :false;
                            }else{
                                if(data.has("fpProtocolType")){
                                    isSamsungFPPay = data.optInt("fpProtocolType") == 1 ? true :false;
                                }
                            }
                            // When the event has no "param" object, an empty JSONObject is passed,
                            // so the success merge in the receiver always has an object to merge.
                            handleFPAuthResponseReceiver(params2, mContext, jsStr, data
                                            .has("param") ? data.optJSONObject("param") : new JSONObject() ,nativeValidate ,isSamsungFPPay );
                        }
                        else if (TextUtils.equals(params2[0], "wear"))
                        {
                            if (params2 != null && params2.length > 0)
                            {
                                // Request for the wearable helper: type 3, version 2, and the
                                // decoded data.
                                JSONObject callBackJO = new JSONObject();
                                callBackJO.put("type", 3);
                                callBackJO.put("version", 2);
                                String data2 = URLDecoder.decode(params2[2], "UTF-8");
                                callBackJO.put("data", data2);

                                BraceletPayHelper helper = BraceletPayHelper.getInstance();
                                int supportHardwarePay = helper.initHardwarePay(mContext,
                                                2,
                                                MspAssistUtil.getUserId());
                                // A return of 123 from initHardwarePay reports status 0005 with
                                // the alipay_msp_bl_bt_shutdown tip and breaks out of the switch
                                // without registering any receiver.
                                if(supportHardwarePay == 123){
                                    String tip = mContext.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
                                    executeEvent("bl", Type.Bncb,"('status=0005','tip="+tip+"')");
                                    break;
                                }
                                handleBLAuthResponseReceiver(params2, callBackJO, nativeValidate, data
                                                .has("param") ? data.optJSONObject("param") : new JSONObject());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
                break;
            case ScanCard:
                // Starts card reading with this handler; the card number comes back through
                // onReadSuccess.
                MspAssistUtil.readBankCard(this, showItem.getShowerActivity());
                break;
            case Scan:
                String resp = "start scan fp or bl";
                LogUtils.record(1, "phonecashiermsp#flybird",
                                "FlybirdEventHandler.handleEvent", resp);
                String[] scanParams = actionType.getActionParams();

                // Needs at least five params: device, action type, data, response message and
                // token. Index 5 (scanType) and index 6 (tipsMsg) are added only when present.
                if (scanParams != null && scanParams.length >= 5)
                {
                    if (TextUtils.equals(scanParams[0], "fp"))
                    {
                        JSONObject callBackJO = new JSONObject();
                        callBackJO.put("bizId", mBizId);
                        callBackJO.put("type", 602);
                        callBackJO.put("actionType", scanParams[1]);
                        callBackJO.put("data", scanParams[2]);
                        callBackJO.put("responseMsg", scanParams[3]);
                        callBackJO.put("token", scanParams[4]);
                        if(scanParams.length > 5){
                            callBackJO.put("scanType", scanParams[5]);
                        }
                        if(scanParams.length > 6){
                            callBackJO.put("tipsMsg", scanParams[6]);
                        }
                        // This is the only fingerprint execute call in the class that also passes
                        // the shower.
                        HardwarePayUtil.getInstance().execute(
                                        showItem.getShowerActivity(),
                                        1, callBackJO.toString(), showItem);
                    }
                    else if (TextUtils.equals(scanParams[0], "wear"))
                    {
                        Intent intent = new Intent();
                        // The activity is targeted by class name. Its result returns to the shower
                        // activity under request code 3000.
                        intent.setClassName(
                                        mContext,
                                        "com.alipay.android.app.hardwarepay.bracelet.activity.HardwareHandleActivity");
                        String[] fpParams = actionType.getActionParams();
                        // The five-param guard above already makes this check pass. Index 3
                        // becomes the submit message name.
                        if (fpParams != null && fpParams.length > 3)
                        {
                            intent.putExtra("protocol", "new");
                            intent.putExtra("type", fpParams[0]);
                            intent.putExtra("action", fpParams[1]);
                            intent.putExtra("reqMsg", fpParams[2]);
                            intent.putExtra("submitMsgName", fpParams[3]);
                            intent.putExtra("bizId", mBizId);
                        }

                        // Loading is dismissed before the activity starts, so the loading view
                        // does not stay over the new activity.
                        showItem.dismissLoading();
                        showItem.getShowerActivity().startActivityForResult(
                                        intent, 3000);
                    }
                }

                break;
            case ShowTpl:
                String[] tplParams = actionType.getActionParams();
                // tplParams holds the template id, the Base64 template text and Base64 JSON
                // content data. The decoded frame is pushed with frame type 1. A bad Base64 or
                // JSON value throws before the try, which only covers the push.
                if (tplParams != null && tplParams.length >= 3)
                {
                    StatisticManager.onNetCoast("0");
                    FlybirdWindowFrame windowFrame = new FlybirdWindowFrame();
                    windowFrame.setmTpId(tplParams[0]);
                    windowFrame.setmTplString(new String(Base64.decode(tplParams[1])));
                    windowFrame.setmTemplateContentData(new JSONObject(new String(Base64
                                    .decode(tplParams[2]))));
                    windowFrame.setFrameType(1);
                    try
                    {
                        mWindowManager.getFrameStack().pushFrame(windowFrame);
                    }
                    catch (AppErrorException e)
                    {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
                break;
            case ReLoad:
                // Turns the "param" object into key=value pairs for the page. {"a":"1","b":"2"}
                // gives "'a=1','b=2'", in the order the keys iterate. The mask is added before
                // parsing.
                showItem.addMaskView();
                String reloadData = actionType.getActionData();
                LogUtils.record(4,
                                "phonecashiermsp#flybird",
                                "FlybirdEventHandler.handleEvent",
                                "reload:" + reloadData);
                JSONObject jo = new JSONObject(reloadData);
                if (jo.has("param"))
                {
                    JSONObject paramJO = jo.optJSONObject("param");
                    Iterator<?> keys = paramJO.keys();
                    // A null key iterator logs the case and sends nothing.
                    if (keys == null)
                    {
                        LogUtils.record(4,
                                        "phonecashiermsp#flybird",
                                        "FlybirdEventHandler.handleEvent",
                                        "reload: keys == null");
                        break;
                    }

                    StringBuilder reloadBF = new StringBuilder();
                    while (keys.hasNext())
                    {
                        String key = (String) keys.next();
                        String value = paramJO.optString(key);
                        reloadBF.append("'");
                        reloadBF.append(key);
                        reloadBF.append("=");
                        reloadBF.append(value);
                        reloadBF.append("'");
                        if (keys.hasNext())
                        {
                            reloadBF.append(",");
                        }
                    }
                    final String reloadStr = reloadBF.toString();
                    if (!TextUtils.isEmpty(reloadStr))
                    {
                        if (showItem instanceof FlybirdLocalViewActivityAdapter)
                        {
                            showItem.onBncbBack(reloadStr);
                        }
                        else
                        {
                            MspAssistUtil.backToFlyBird(reloadBF.toString());
                        }
                    }
                }
                break;
            case Bnvb:
                // Posts the "param" value as a plain string in a type 16 / what 2005 message.
                // Without "param" only the mask is added.
                showItem.addMaskView();
                String bnvbData = actionType.getActionData();
                JSONObject bnvbJson = new JSONObject(bnvbData);
                if (bnvbJson.has("param"))
                {
                    final MspMessage bnvbMsg = new MspMessage();
                    bnvbMsg.mBizId = mBizId;
                    bnvbMsg.mType = 16;
                    bnvbMsg.mWhat = 2005;
                    bnvbMsg.mObj = bnvbJson.optString("param");
                    MsgSubject.getInstance().distributeMessage(bnvbMsg);
                }
                break;
            case ReadSms:
                String smsData = actionType.getActionData();
                if (smsData != null)
                {
                    if (mSmsBean == null)
                    {
                        // The bean records mLastRequestTime as it is at creation, which is the
                        // latest Submit time or -1.
                        mSmsBean = new MiniReadSmsBean(new JSONObject(smsData), null, mLastRequestTime);
                    }
                    MiniSmsReaderHandler.getInstance().addSmsBean(mSmsBean);
                }
                break;
            case WapPay:
                // Runs on a new thread because it blocks on FlybirdWindowManager.lock after
                // opening the web activity.
                new Thread()
                {

                    @Override
                    public void run()
                    {
                        final String[] wappayParams = actionType.getActionParams();
                        LogUtils.record(4,
                                        "phonecashiermsp#flybird",
                                        "FlybirdEventHandler.handleEvent.new Thread().run",
                                        "MiniEventHandlerHelper wappay  start ");
                        if (mContext != null && wappayParams != null && wappayParams.length > 0)
                        {
                            Intent intent = new Intent(mContext, MiniWebActivity.class);
                            Bundle wpbundle = new Bundle();
                            String vv = wappayParams[0];
                            wpbundle.putString("url", vv);
                            wpbundle.putString("type", "wappay");
                            // 可能带cookie
                            if (wappayParams.length == 2)
                            {
                                String s = wappayParams[1];
                                wpbundle.putString("cookie", s);
                            }
                            wpbundle.putBoolean("from_mcashier", true);
                            intent.putExtras(wpbundle);

                            showItem.openActivity(intent, null);
                        }
                        // The thread waits until another thread calls notify on the lock, then
                        // takes the stored H5 result. The web activity is opened before waiting,
                        // and it is skipped when mContext or the params are missing.
                        synchronized (FlybirdWindowManager.lock)
                        {
                            try
                            {
                                LogUtils.record(4,
                                                "phonecashiermsp#flybird",
                                                "FlybirdEventHandler.handleEvent.new Thread().run",
                                                " MiniEventHandlerHelper wappay  wait ");
                                FlybirdWindowManager.lock.wait();
                            }
                            catch (InterruptedException e)
                            {
                                LogUtils.printExceptionStackTrace(e);
                            }
                        }
                        LogUtils.record(4,
                                        "phonecashiermsp#flybird",
                                        "FlybirdEventHandler.handleEvent.new Thread().run",
                                        " MiniEventHandlerHelper wappay  notify ");

                        // The H5 result is read and cleared before exiting, so a later wappay does
                        // not reuse it. The manager exits with that result, which may be null.
                        String result = Result.getH5Result();
                        Result.setH5Result(null);
                        mWindowManager
                                        .exit(result);
                    }
                }.start();
                break;
            case OpenWeb:
                // Like WapPay, this runs off the calling thread so it can block on the shared
                // lock.
                new Thread()
                {

                    @Override
                    public void run()
                    {
                        String[] weParam = actionType.getActionParams();
                        if (weParam == null || weParam.length == 0)
                            return;
                        String url = weParam[0];
                        // The default title is used when only a URL is given. With no params at
                        // all the thread returns without doing anything.
                        String title = "服务协议";
                        if (weParam.length > 1)
                            title = weParam[1];
                        // A URL containing the custom scheme tested here opens through a browsable
                        // VIEW intent, and the manager exits at once without waiting.
                        if (url != null && url.contains("alipays://"))
                        {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url.toString());
                            intent.setData(content_url);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            showItem.openActivity(intent, null);
                            mWindowManager.exit(null);
                        }
                        else
                        {
                            // Clears the on-pause timeout flag before the web page opens.
                            GlobalContext.getInstance().setOnPauseSendFbTimeout(false);
                            Intent intent = new Intent(mContext, MiniWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            intent.putExtra("type", "openweb");
                            
                            showItem.openActivity(intent, null);
                            synchronized (FlybirdWindowManager.lock)
                            {
                                try
                                {
                                    LogUtils.record(4,
                                                    "phonecashiermsp#flybird",
                                                    "FlybirdEventHandler.handleEvent.new Thread().run",
                                                    " MiniEventHandlerHelper wappay  wait ");
                                    FlybirdWindowManager.lock.wait();
                                }
                                catch (InterruptedException e)
                                {
                                    LogUtils.printExceptionStackTrace(e);
                                }
                            }
                            // After the wait, the manager exits only when the stack has no default
                            // window left to return to.
                            FlybirdWindowFrame frame = mWindowManager.getFrameStack().getCurrentDefaultWindow();
                            if(frame == null ){
                                mWindowManager
                                .exit(null);
                            }
                        }
                    }

                }.start();

                break;
            case Operation:
                // params1[0] selects "fp" or "wear", and params1[1] selects the operation. A
                // non-null but empty array throws here.
                String[] params1 = actionType.getActionParams();

                if(params1 != null ){
                    if(TextUtils.equals(params1[0], "fp")){
                        // "true" sends a bare type 603. Any other value sends type 604 with the
                        // URL-decoded params1[2]; if decoding fails, "data" is simply left out.
                        if(TextUtils.equals(params1[1].trim(), "true")){
                            JSONObject callBackJO = new JSONObject();
                            callBackJO.put("bizId", mBizId);
                            callBackJO.put("type", 603);
                            HardwarePayUtil.getInstance().execute(
                                        showItem.getShowerActivity(),
                                        1, callBackJO.toString());
                        }else{
                            JSONObject callBackJO = new JSONObject();
                            callBackJO.put("bizId", mBizId);
                            callBackJO.put("type", 604);
                            try {
                                callBackJO.put("data",URLDecoder.decode(params1[2], "utf-8"));
                            } catch (Exception e2) {
                            }
                            HardwarePayUtil.getInstance().execute(
                                        showItem.getShowerActivity(),
                                        1, callBackJO.toString());
                        }
                    }

                    else if(TextUtils.equals(params1[0], "wear")){
                        // The wearable reply is type 503. "true" sets result 100. "false" first
                        // sends a type 4 request with the decoded data, then also sets 100. For
                        // "query", params1[2] gives 100 for "true", 200 for "false" and -1
                        // otherwise. Any other operation sends the reply without a result.
                        JSONObject callBackJO = new JSONObject();
                        callBackJO.put("type", 503);
                        if(TextUtils.equals(params1[1].trim(), "true")){
                            callBackJO.put("result", 100);
                        }else if(TextUtils.equals(params1[1].trim(), "false")){
                            JSONObject jo2 = new JSONObject();
                            jo2.put("type", 4);
                            try {
                                jo2.put("data", URLDecoder.decode(params1[2], "utf-8"));
                            } catch (Exception e) {}
                            HardwarePayUtil.getInstance().execute(mContext,2, jo2);
                            callBackJO.put("result", 100);
                        }else if(TextUtils.equals(params1[1].trim(),PayOptEnum.query.name())){
                            if(TextUtils.equals(params1[2].trim(), "true")){
                                callBackJO.put("result", 100);
                            }else if(TextUtils.equals(params1[2].trim(), "false")){
                                callBackJO.put("result", 200);
                            }else{
                                callBackJO.put("result", -1);
                            }
                        }

                        HardwarePayUtil.getInstance().execute(mContext,2,callBackJO);
                    }
                }

                break;
            case OpenUrl:
                // Reads its URLs from the EventType params, not from the action params used by
                // most other cases.
                String[] urls = currentEvent.getParams();
                if (urls != null && urls.length > 0)
                {
                   // When DeviceInfo.hasAlipayWallet is true, urls[0] opens as a browsable VIEW
                   // intent. Otherwise a fixed help page opens and urls[0] is not used.
                   if(DeviceInfo.hasAlipayWallet(mContext)){
                       String vv = urls[0];
                       Intent intent = new Intent();
                       intent.setAction("android.intent.action.VIEW");
                       Uri content_url = Uri.parse(vv.toString());
                       intent.setData(content_url);
                       intent.addCategory("android.intent.category.BROWSABLE");
                       
                       showItem.openActivity(intent, null);
                   }else{
                       Intent intent = new Intent();
                       intent.setAction("android.intent.action.VIEW");
                       Uri content_url = Uri.parse("https://ds.alipay.com/help/guide.htm?page=forgotpwd");
                       intent.setData(content_url);
                       
                       showItem.openActivity(intent, null);
                   }
                    
                }
                // A second value of exactly "1" exits the window manager after the page opens.
                if (urls != null && urls.length > 1)
                {
                    String s = urls[1];
                    if (s != null && s.equals("1"))
                    {
                        mWindowManager
                                        .exit(null);
                    }
                }
                break;
            case Redo:
                // 点击重试
                final MspMessage redoMsg = new MspMessage();
                // Loading is shown and the retry message (mType 11, mWhat 1002) is posted.
                // showPrePageLoading then tells the page to show its own page loading.
                showItem.showLoading();
                redoMsg.mType = 11;
                redoMsg.mWhat = 1002;
                redoMsg.mBizId = mBizId;
                MsgSubject.getInstance().distributeMessage(redoMsg);
                showPrePageLoading();
                break;
             case ReturnData:
                 String returnData = actionType.getParams();
                 // Exits with the result FlybirdWindowFrame.getCallResult derives from the
                 // action's params string.
                 mWindowManager.exit(FlybirdWindowFrame.getCallResult(returnData));
                break;
            case Exit:
                // A non-zero end code is recorded before exit; 0 leaves the statistic untouched.
                int logFieldCode = actionType.getmLogFieldEndCode();
                if (logFieldCode != 0)
                {
                    StatisticManager.setLogFieldEndCode(logFieldCode);
                }
                // The exit result is the current frame's formatted result, or null when there is
                // no frame.
                if(currentFrame != null){
                    mWindowManager
                    .exit(currentFrame.formatResult());
                }else{
                    mWindowManager
                    .exit(null);
                }
                break;
            case Share:
                final String[] shareParams = actionType.getActionParams();
                // Needs at least three params. Index 0 is not read, index 1 is an optional URL,
                // index 2 the content, and index 3 an optional title. The share call runs on the
                // UI thread.
                if (shareParams != null && shareParams.length >= 3)
                {
                    final JSONObject json = new JSONObject();
                    String url = shareParams[1];
                    if (!TextUtils.isEmpty(url))
                    {
                        json.put("url", url);
                    }
                    String content = shareParams[2];
                    json.put("content", content);
                    if (shareParams.length >= 4)
                    {
                        String title = shareParams[3];
                        if (!TextUtils.isEmpty(title))
                        {
                            json.put("title", title);
                        }
                    }
                    showItem.getShowerActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run()
                        {
                            MspAssistUtil.share(showItem.getShowerActivity(),
                                            json);
                        }
                        
                    });
                }
                break;
            case ScanFace:
            	   String scanData = actionType.getActionData();
                // The raw action data and the stored listener are passed unchanged to the
                // face-auth helper.
                MspAssistUtil.faceAuth(scanData, mFBEventListener);
                break;
            case ReadPhoneNum:
                try
                {
                    TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);

                    // A "+86" prefix is stripped before sending, so "+8612345" is sent as
                    // "'phonenum=12345'". Any exception, such as a null number or a missing
                    // permission, is swallowed and nothing is sent.
                    String phonenum = tm.getLine1Number();
                    if (phonenum.startsWith("+86"))
                    {
                        phonenum = phonenum.substring(3);
                    }
                    StringBuilder data3 = new StringBuilder();
                    data3.append("'");
                    data3.append("phonenum=");
                    data3.append(phonenum);
                    data3.append("'");
                    MspAssistUtil.backToFlyBird(data3.toString());
                }
                catch (Exception e)
                {
                }

                break;
            case PayNetworkError:
                try {
                    // Shows the net-error message with a single button whose action is Exit. If
                    // building or showing the dialog throws, the manager exits with a null result
                    // instead.
                    String message = mContext
                        .getString(ResUtils.getStringId("mini_net_error"));
                        FlybirdDialogButton b = new FlybirdDialogButton();
                        List<FlybirdDialogButton> mActionButtons = new ArrayList<FlybirdDialogButton>();
                        b.text = "确定";
                        FlybirdActionType action = new FlybirdActionType(FlybirdActionType.Type.Exit);
                        b.action = action;
                        mActionButtons.add(b);
                        showItem.showDialog(null, message, mActionButtons);
                } catch (Throwable e) {
                    mWindowManager
                        .exit(null);
                }
                break;
            case None:
                // None only removes the mask, undoing the addMaskView calls made by the other
                // cases.
                showItem.removeMaskView();
                break;
            case Alipay:
                try
                {
                    // Appends each key of action.params to the trade's external info. Quoting
                    // follows the existing data: info a="1" plus {b:2} becomes a="1"&b="2", while
                    // info a=1 gives a=1&b=2. Without action.params nothing happens.
                    TradeManager instance = TradeManager.getInstance();
                    Trade trade = instance.getTradeByBizId(mBizId);
                    JSONObject jsonObject = new JSONObject(actionType.getActionData());
                    JSONObject jsonAction = jsonObject.optJSONObject("action");
                    if(jsonAction.has("params")){
                        JSONObject needPutdata = jsonAction.optJSONObject("params");
                        Iterator<?> iterator = needPutdata.keys();
                        String tradeData = trade.getExternalInfo();
                        StringBuilder sb = new StringBuilder();
                        sb.append(tradeData);
                        while(iterator.hasNext()){
                            String key = (String) iterator.next();
                            String value = needPutdata.getString(key);
                            if(tradeData.contains("=\"")){
                                sb.append("&"+key+"="+"\""+value+"\"");
                            }else{
                                sb.append("&"+key+"="+value);
                            }
                        }
                        // 调用一键认证后，先设置到CertPayManager
                        CertPayManager.getInstance(mContext).updateCertPaySession(tradeData.hashCode()+"", sb.toString().hashCode()+"");
                        // 弹出loading
                        try {
                            // A failure to load or show the loading text is only logged, and the
                            // launch still proceeds.
                            final String loading = MspAssistUtil.getContext()
                                .getString(ResUtils.getStringId("mini_loading_certpay"));
                            showItem.showLoading(loading);
                        } catch (Exception e1) {
                            LogUtils.printExceptionStackTrace(e1);
                        }
                        StringBuilder builder = new StringBuilder();
                        // The deep-link URI carries the URL-encoded extended order, the session
                        // hash, the callback URL when CertPayManager has one, this process id and
                        // the shower's package name.
                        builder.append("alipays://platformapi/startApp?appId=20000125&orderSuffix=").append(URLEncoder.encode(sb.toString(),"utf8"));
                        builder.append("&certPaySession=");
                        builder.append(sb.toString().hashCode());
                        String cbUrl = CertPayManager.getInstance(mContext)
                            .getCallBackUrl(sb.toString().hashCode() + "");
                        if(cbUrl != null){
                            builder.append("&certPayCallBackUrl=");
                            builder.append(URLEncoder.encode(cbUrl, "utf8"));
                        }
                        builder.append("&certPaypid=");
                        builder.append(android.os.Process.myPid());
                        builder.append("&packageName=");
                        builder.append(showItem.getShowerActivity().getPackageName());
                        
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri mAlipayUri = Uri.parse(builder.toString());
                        intent.setData(mAlipayUri);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        
                        showItem.openActivity(intent, null);
                    }
                }
                catch (Exception ee)
                {
                    // Any failure, including a missing trade, a missing "action" object or an
                    // encoding error, is only logged, and no intent is launched.
                    LogUtils.printExceptionStackTrace(ee);
                }
                break;
        }
        return true;
    }

    /**
     * 过滤事件
     * 
     * @param mEventData
     * @return
     */
    private boolean filterLocalEvent( String mEventData )
    {
        // Returns true only when the event JSON contains "/forward/setting" and the local view
        // container is created without an exception. In that case the Submit case stops and sends
        // nothing to the network.
        if (mEventData != null)
        {
            if (mEventData.contains("/forward/setting"))
            {
                try
                {
                    // Loading is dismissed before the local container is created, so it does not
                    // stay over the local view.
                    mWindowManager.getCurrentIFormShower().dismissLoading();
                    mWindowManager
                                    .createLocalViewContainer();
                    return true;
                }
                catch (Exception e)
                {
                    // When creating the container throws, the error is recorded and false is
                    // returned, so the Submit case goes on to send the request normally.
                    LogUtils.printExceptionStackTrace(e);
                    StatisticManager.putFieldError("ex", "filterLocalEvent", e);
                }
            }
        }
        return false;
    }

    /**
     * Callback from the card reader started by the ScanCard case. The number goes to the page as
     * "'data=<number>'", and only a fixed text is written to the log.
     */
    public void onReadSuccess( String cardNum )
    {
        MspAssistUtil.backToFlyBird("'data=" + cardNum + "'");
        LogUtils.record(4,
                        "phonecashiermsp#flybird",
                        "FlybirdEventHandler.onReadSuccess",
                        "card number read");
    }

    /**
     * 处理指纹校验结果
     * 
     * @param actionParams
     * @param context
     * @param requestData
     * @param params
     * @param shouldDisplayDialog
     * @param isSamsungFPPay
     */
    private void handleFPAuthResponseReceiver( final String[] actionParams, Context context,
                                               final String requestData, final JSONObject params,
                                               final boolean shouldDisplayDialog
                                               , final boolean isSamsungFPPay )
    {
        // actionParams[1] is the submit action name. Index 3, when present, becomes the dialog
        // message, which is null otherwise.
        final String action = actionParams[1];
        String data3;
        if (actionParams.length > 3) {
            data3 = actionParams[3];
        } else {
            data3 = null;
        }
        final String msg = data3;
        LogUtils.record(1,
                        "phonecashiermsp#fingerprint",
                        "FlybirdEventHandler.handleFPAuthResponseReceiver","指纹支付 isNativeValidate:"+shouldDisplayDialog+" isSamsungFPPay:"+isSamsungFPPay+" params:"+params);
        
        // Resets per-verification state. fpSensorStatus starts true only for isSamsungFPPay, so in
        // that mode results are accepted without waiting for a sensor press.
        retryTime = 0;
        dialog = null;
        fpSensorStatus = isSamsungFPPay;
        
        final FlybirdIFormShower currentFormShower = mWindowManager.getCurrentIFormShower();

        // Earlier fingerprint receivers are removed first, so a second Auth event does not leave
        // two result receivers active.
        toUnregisterReceiver();
        // 处理指纹传感器状态改变广播
        fpStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the sensor status from the intent, defaulting to 0 when the extra is
                // missing.
                int status = intent
                        .getIntExtra(
                                "com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_VALUE",
                                0);
                LogUtils.record(1,
                                "phonecashiermsp#fingerprint",
                                "FlybirdEventHandler.fpStatusReceiver.onReceive",
                                "指纹传感器状态变化 :" + status);

                switch (status) {
                // 按下指纹传感器
                case 2:
                    // The first press marks the sensor as used, which lets fpResultReceiver act on
                    // later results. With a dialog, the message changes to "validating"; without
                    // one, the page gets status 0002.
                    fpSensorStatus = true;
                    if (dialog != null) {
                    dialog.updateMsg(context.getString(ResUtils.getStringId("flybird_fp_validating")), 0,Color.BLACK);
                    } else {
                    executeEvent("fp",Type.Bncb,"('status=0002')");
                    }

                    break;
                // Statuses 100, 102, 103 and 113 are only logged; all other statuses are ignored
                // silently.
                case 103:
                case 102:
                case 100:
                case 113:
                    LogUtils.record(1, "phonecashiermsp#fingerprint",
                                    "FlybirdEventHandler.fpStatusReceiver.onReceive", "指纹支付状态变化 :" + status);
                    break;
                }
            }
        };

        IntentFilter fpStatusFilter = new IntentFilter(
                        "com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_ACTION");

        // This receiver is registered on the Context itself, so toUnregisterReceiver removes it
        // through mContext and not LocalBroadcastManager.
        context.registerReceiver(fpStatusReceiver, fpStatusFilter);

        fpResultReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive( Context context, Intent intent )
            {
                // A missing "result" extra defaults to 9999, which counts as a failure in the
                // switch below.
                int data2 = intent.getIntExtra(
                                "result", 9999);

                LogUtils.record(1,
                                "phonecashier#fingerprint",
                                "FlybirdEventHandler.fpResultReceiver.onReceive",
                                "指纹校验广播结果:"
                                                + data2);

                // Before any sensor press, only a 113 result is handled. A 101 that arrives while
                // the screen is off is first rewritten to 113. For example, 101 with the screen on
                // is ignored, while 101 with the screen off goes on as 113.
                if(!fpSensorStatus){
                    PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                    boolean result2 = pm.isScreenOn();
                    if(!result2 && data2 == 101){
                        data2 = 113;
                    }
                    if(data2 == 113){
                        
                    }else{
                        return;
                    }
                    
                }

                String forcePwd = "false";
                JSONObject contentJO = new JSONObject();

                // Every fingerprint submit carries maxretrytime "1" and forcePwd "false". The
                // success case adds the intent's data, vendor, protocol version, protocol type and
                // device id.
                contentJO.put("maxretrytime", String
                                .valueOf(1));

                switch (data2){
                    case 100:

                        String mSubmitValue = intent.getStringExtra("data");
                        String vendor = String.valueOf(intent.getIntExtra("vendor", 0));
                        String protocolVersion = String.valueOf(intent.getIntExtra(
                                        "protocolVersion", 0));
                        String protocolType = String.valueOf(intent.getIntExtra("protocolType", 0));
                        String deviceId = intent.getStringExtra("deviceId");
                        contentJO.put("fingerpwd", mSubmitValue);
                        contentJO.put("forcePwd", forcePwd);
                        contentJO.put("vendor", vendor);
                        contentJO.put("protocolVersion", protocolVersion);
                        contentJO.put("protocolType", protocolType);
                        contentJO.put("deviceId", deviceId);
                        // Status 0003 goes to the page before the submit. With a dialog, the
                        // success message shows for 1000 ms before dismissal, and the submit is
                        // delayed by the same amount.
                        executeEvent("fp",Type.Bncb,"('status=0003')");
                        int delayTime = 0;
                        if (dialog != null)
                        {
                            dialog.updateMsg(context.getString(ResUtils.getStringId("flybird_fp_val_ok")),
                                            0,
                                            Color.BLACK);
                            dialog.setValidateResult(true);
                            delayTime = 1000;
                            dialog.dismiss(delayTime);
                            dialog = null;
                        }
                        else
                        {
                            if (currentFormShower != null) {
                                currentFormShower.addMaskView();
                            }
                        }
                        // The event's "param" fields are merged in, and the submit is posted after
                        // the dialog delay. toSubmitPay also unregisters this receiver, and the
                        // toUnregisterReceiver call that follows clears both fields.
                        toSubmitPay(action, JsonUtils.merge(contentJO, params),
                                        this, delayTime);
                        toUnregisterReceiver();
                        break;
                    case 113:
                        // Setting retryTime to 3 and falling into default sends a 113 straight to
                        // the password fallback, skipping the retries.
                        retryTime = 3;
                    default:
                    {
                        // 点击返回
                        if (data2 == 102)
                        {
                            // 102 gives status 0009 and ends the verification when the sensor was
                            // used.
                            if(!fpSensorStatus){
                                return ;
                            }else{
                                executeEvent("fp",Type.Bncb, "('status=0009')");
                                toUnregisterReceiver();
                            }
                        }
                        else if(data2 == 121){
                            return ;
                        }
                        else
                        {
                            // Each failure re-sends the same request while retryTime is below 2.
                            // Tracing from 0: the first failure retries and sets it to 1, the
                            // second retries and sets it to 2, and the third takes the fallback
                            // below.
                            if (retryTime < 2)
                            {
                                if(dialog != null){
                                    dialog.showAnimation();
                                    dialog.updateMsg(context.getString(ResUtils.getStringId("flybird_fp_val_failed")) + "[" + data2 + "]",
                                                    0,
                                                    Color.RED);
                                }
                                retryTime++;
                                HardwarePayUtil.getInstance().execute(context,
                                                1,
                                                requestData);
                                // Without a dialog, each retry also reports status 0005 to the
                                // page, except when isSamsungFPPay is set.
                                if (dialog == null && !isSamsungFPPay)
                                {
                                    executeEvent("fp",
                                                    Type.Bncb,
                                                    "('status=0005')");
                                }
                            }
                            else
                            {
                                // The fallback shows the failure message with the code for 600 ms
                                // before the dialog closes. It then reports status 0004 to the
                                // page and unregisters both receivers.
                                if (dialog != null)
                                {
                                    dialog.showAnimation();
                                    dialog.updateMsg(context
                                                    .getString(ResUtils
                                                                    .getStringId("flybird_fp_val_failed"))
                                                    + "转密码支付[" + data2 + "]",
                                                    0,
                                                    Color.RED);
                                    dialog.dismiss(600);
                                    dialog = null;
                                }
                                executeEvent("fp",
                                                Type.Bncb,
                                                "('status=0004')");
                                toUnregisterReceiver();
                            }
                            break;
                        }
                    }
                }
            }
        };

        
        // The dialog is created on the UI thread and only when isSamsungFPPay is false. It is
        // assigned from inside the runnable, so receiver callbacks that run earlier still see
        // dialog as null.
        if(shouldDisplayDialog){
            final String s = msg;
            currentFormShower.getShowerActivity()
            .runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        if(!isSamsungFPPay){
                            dialog = new HardwarePayValidateDialog();
                            dialog.showDialog(currentFormShower.getShowerActivity(),
                                1, s, new DialogButtonActionListener(){
                                    @Override
                                    public void onAction(int buttonECode)
                                    {
                                        // Button code 100 shows an empty loading, 0 sends status
                                        // 0009, 2 sends status 0004, and any other code sends a
                                        // Back event when the dialog has not validated. Every code
                                        // then unregisters both fingerprint receivers.
                                        if (buttonECode == 100)
                                        {
                                            if (currentFormShower != null)
                                            {
                                                currentFormShower.showLoading("");
                                            }
                                        }
                                        else if (buttonECode == 0)
                                        {
                                            executeEvent("fp", Type.Bncb, "('status=0009')");
                                        }
                                        else if (buttonECode == 2)
                                        {
                                            executeEvent("fp", Type.Bncb, "('status=0004')");
                                        }
                                        else if(dialog != null && !dialog.isValidateOk())
                                        {
                                            executeEvent("fp", Type.Back, "{\"action\":{\"name\":\"loc:back\"}}");
                                        }
                                        toUnregisterReceiver();
                                    }
                            });
                        }
                    }
                    
                });
        
        }

        // The result receiver is registered before the request starts, so a result that arrives
        // immediately is not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("fingerprint_authenticate_result");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(fpResultReceiver, filter);
        HardwarePayUtil.getInstance().execute(context, 1, requestData);
    }

    /**
     * 添加手环回调广播
     * 
     * @param actionParams
     * @param callBackJO
     * @param shouldDisplayDialog
     * @param paramJo
     */
    private void handleBLAuthResponseReceiver( final String[] actionParams, final JSONObject callBackJO,
                                               final boolean shouldDisplayDialog, final JSONObject paramJo )
    {
        // The same "flybird_bl_val_ok" text is used as the dialog message and is set again after
        // the dialog is shown.
        final String msg = mContext.getString(ResUtils.getStringId("flybird_bl_val_ok"));
        LogUtils.record(1,
                        "phonecashier#bracelet",
                        "FlybirdEventHandler.handleBLAuthResponseReceiver",
                        "FlybirdWindowManager发起支付手环校验请求");

        retryTime = 0;

        dialog = null;

        final FlybirdIFormShower currentFormShower = mWindowManager.getCurrentIFormShower();

        // A receiver left from an earlier wearable request is removed first; errors from that are
        // ignored.
        if (blReceiver != null)
        {
            try
            {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(blReceiver);
            }catch (Throwable t){
            }
        }

        blReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                String action = intent.getAction();
                // Parses the "result" extra as JSON before checking the action. Only
                // "bracelet_authenticate_result" is handled.
                JSONObject jo = new JSONObject(intent.getStringExtra("result"));
                if (TextUtils.equals(action, "bracelet_authenticate_result"))
                {
                    int code = jo.optInt("result");
                    LogUtils.record(1,
                                    "phonecashiermsp#bracelet",
                                    "FlybirdEventHandler.blReceiver.onReceive",
                                    "手环校验广播结果:" + code);

                    // Any code other than 100 is final; there are no retries here. The dialog
                    // closes at once, and the tip is alipay_msp_bl_timeout for 113,
                    // alipay_msp_bl_bt_shutdown for 123 and alipay_msp_bl_verify_error otherwise.
                    // Status 0005 and the tip go to the page.
                    if (code != 100)
                    {
                        if (dialog != null)
                        {
                            dialog.showAnimation();
                            dialog.updateMsg(context.getString(ResUtils.getStringId("flybird_bl_val_failed")) + "[" + code + "]",
                                            0,
                                            Color.RED);
                            dialog.dismiss(0);
                            dialog = null;
                        }

                        String tip = context.getString(ResUtils.getStringId("alipay_msp_bl_verify_error"));
                        if(code == 113){
                            tip = context.getString(ResUtils.getStringId("alipay_msp_bl_timeout"));
                        }else if(code == 123){
                            tip = context.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
                        }
                        executeEvent("bl",
                                        Type.Bncb,
                                        "('status=0005','tip="+tip+"')");
                        LocalBroadcastManager.getInstance(mContext)
                                        .unregisterReceiver(this);
                    }
                    else
                    {
                        // On success with a dialog, the success text shows for 1200 ms. Without a
                        // dialog, the page is masked and gets status 0003.
                        if (dialog != null)
                        {
                            dialog.updateMsg(context.getString(ResUtils.getStringId("flybird_sd_val_success")),
                                            0,
                                            Color.BLACK);
                            dialog.setValidateResult(true);
                            dialog.dismiss(1200);
                            dialog = null;
                        }
                        else
                        {
                            if (currentFormShower != null) {
                                currentFormShower.addMaskView();
                               }
                            executeEvent("bl",
                                            Type.Bncb,
                                            "('status=0003')");
                        }

                        // The verified data is stored under the key named by actionParams[3], and
                        // the action is named by actionParams[1], so these requests need at least
                        // four params.
                        JSONObject contentJO = new JSONObject();
                        contentJO.put(actionParams[3], jo.optString("data"));
                        JSONObject actionJO = new JSONObject();
                        actionJO.put("name", actionParams[1]);

                        final MspMessage submitMsg = new MspMessage();
                        submitMsg.mBizId = mBizId;
                        submitMsg.mObj = new String[]
                        { paramJo != null ? JsonUtils.merge(contentJO, paramJo).toString()
                                        : contentJO.toString(), actionJO.toString() };
                        submitMsg.mType = 11;

                        submitMsg.mWhat = 2003;
                        
                        // The submit is delayed 1200 ms, the same as the dialog dismissal above.
                        MsgSubject.getInstance().distributeMessage(
                                        submitMsg,
                                        1200);

                        LocalBroadcastManager.getInstance(mContext)
                                        .unregisterReceiver(this);
                    }
                }

            }
        };

        // Dialog type 2 is used for the wearable. The dialog is created on the UI thread, and
        // callbacks that run before it exists see dialog as null.
        if(shouldDisplayDialog){
            currentFormShower.getShowerActivity()
                            .runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    dialog = new HardwarePayValidateDialog();
                                    dialog.showDialog(currentFormShower.getShowerActivity(),
                                                    2,
                                                    msg, new DialogButtonActionListener(){
                                                        @Override
                                                        public void onAction( int buttonECode )
                                                        {
                                                            // 对话框已不可见时只处理中断
                                                            if (dialog == null
                                                                            || dialog.isShown()
                                                                            || buttonECode == 100)
                                                            {
                                                                // Code 100 shows the "verifying" loading, 0 sends
                                                                // status 0009, 2 sends status 0005, and any other
                                                                // code sends a Back event when validation has not
                                                                // succeeded. Each then removes blReceiver.
                                                                if (buttonECode == 100)
                                                                {
                                                                    if (currentFormShower != null)
                                                                    {
                                                                        currentFormShower.showLoading(mContext.getString(ResUtils.getStringId("flybird_verifying")));
                                                                    }
                                                                }
                                                                else if (buttonECode == 0)
                                                                {
                                                                    executeEvent("bl",
                                                                                    Type.Bncb,
                                                                                    "('status=0009')");
                                                                }
                                                                else if (buttonECode == 2)
                                                                {
                                                                    executeEvent("bl",
                                                                                    Type.Bncb, "('status=0005')");
                                                                }
                                                                else if(dialog != null && !dialog.isValidateOk()){
                                                                    executeEvent("bl",
                                                                                    Type.Back, "{\"action\":{\"name\":\"loc:back\"}}");
                                                                }
                                                                if(blReceiver != null){
                                                                    LocalBroadcastManager.getInstance(mContext)
                                                                    .unregisterReceiver(blReceiver);
                                                                }
                                                            }
                                                            
                                                        }

                                                    });
                                    // The 200 passed here is the same kind of value that dismiss
                                    // receives elsewhere.
                                    dialog.updateMsg(mContext.getString(ResUtils.getStringId("flybird_bl_val_ok")), 200, Color.BLACK);
                                }

                            });
        }
        // The receiver is registered before the request is sent, so an immediate result is still
        // delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bracelet_authenticate_result");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                        blReceiver, filter);
        HardwarePayUtil.getInstance().execute(mContext,
                                              2,
                                              callBackJO);
    }
    
    /**
     * Wraps a status string in a new action and feeds it through hanleEvent, so it is handled
     * against whatever frame is on top at that moment. Params are cleared on the Type constant
     * first; when the event has no params, the Bncb case reads its arguments from the action data.
     */
    protected void executeEvent(String biz, Type bncb, String params) {

        LogUtils.record(1,
                        "phonecashiermsp", "FlybirdEventHandler.executeEvent", "biz:"+biz+" EventType:"+bncb+" EventData:"+params);
        FlybirdActionType type = new FlybirdActionType(bncb);
        type.setActionData(params);
        bncb.setParams(null);
        hanleEvent(type);
    }
    /**
     * 指纹支付密码或者手环密码进行支付
     * 
     * @param action
     * @param contentJO
     * @param pwdBroadcastReceiver
     * @param delayTime
     */
    protected void toSubmitPay( String action, JSONObject contentJO,
                                BroadcastReceiver pwdBroadcastReceiver,
                                int delayTime )
    {
        // Builds the same type 11 / what 2003 submit message as the Submit case, with the content
        // JSON and an action object that holds only the name.
        JSONObject actionJO = new JSONObject();
        actionJO.put("name", action);

        final MspMessage submitMsg = new MspMessage();
        submitMsg.mBizId = mBizId;
        submitMsg.mObj = new String[]
        { contentJO.toString(), actionJO.toString() };
        submitMsg.mType = 11;
        submitMsg.mWhat = 2003;
        // The 10 ms added to the delay means that even a zero delay posts the message slightly
        // later. The given receiver is then unregistered from LocalBroadcastManager.
        MsgSubject.getInstance().distributeMessage(submitMsg, delayTime + 10);
        LocalBroadcastManager.getInstance(mContext)
                        .unregisterReceiver(pwdBroadcastReceiver);
    }

    protected void toUnregisterReceiver()
    {
        try
        {
            LogUtils.record(1,
                            "phonecashiermsp",
                            "FlybirdEventHandler.toUnregisterReceiver",
                            "toUnregisterReceiver");

            // Each receiver is unregistered through the registrar it was registered with, then its
            // field is nulled, so repeated calls do nothing. Any throwable is swallowed.
            if (fpStatusReceiver != null)
            {
                mContext.unregisterReceiver(fpStatusReceiver);
            }
            fpStatusReceiver = null;
            if (fpResultReceiver != null)
            {
                LocalBroadcastManager.getInstance(mContext)
                                .unregisterReceiver(fpResultReceiver);
            }
            fpResultReceiver = null;
        }catch (Throwable t){}
    }

    public void beforeFrameChangedClean()
    {
        try
        {
            // Tears down everything a verification left behind: both fingerprint receivers, the
            // wearable receiver and the dialog.
            FlybirdIFormShower currentFormShower = mWindowManager.getCurrentIFormShower();
            toUnregisterReceiver();
            if (blReceiver != null)
            {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(blReceiver);
                blReceiver = null;
            }
            if (dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }

            // Broadcasts UI status value 0 through the shower activity. The broadcast is skipped
            // when there is no current shower.
            Intent intent = new Intent(
                            "com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_ACTION");
            intent.putExtra(
                            "com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_VALUE",
                            0);
            if(currentFormShower != null){
                currentFormShower.getShowerActivity().sendBroadcast(intent);
            }
        }catch (Throwable t){
            
        }
    }
    
    /**
     * Sends "'pageloading=0'" to the page, undoing showPrePageLoading.
     */
    public void hidePrePageLoading(){
        StringBuilder params = new StringBuilder();
        params.append("'pageloading=0'");
        MspAssistUtil.backToFlyBird(params.toString());
        LogUtils.record(4,
                        "phonecashiermsp#flybird",
                        "FlybirdEventHandler.hidePrePageLoading", "hidePrePageLoading");
    }
    
    /**
     * Sends "'pageloading=1'" to the page. The Redo case calls it after posting its retry message.
     */
    private void showPrePageLoading()
    {
        StringBuilder params = new StringBuilder();
        params.append("'pageloading=1'");
        MspAssistUtil.backToFlyBird(params.toString());
        LogUtils.record(4,
                        "phonecashiermsp#flybird",
                        "FlybirdEventHandler.showPrePageLoading", "showPrePageLoading");
    }
}
