/*
 * Drives the cashier window flow for one business id: the frame stack it creates notifies it
 * through onDataChange, and onFrameChanged renders each frame by window type as a launch loading
 * check, a toast, a dialog, a clearing of the form, a view the frame already holds, or a view
 * built from the frame's template. View work is queued on a main-looper Handler and uses the
 * inherited mCurrentFormShower, which every path checks or waits for before drawing. Errors arrive
 * through onException and become net or app error dialogs. exit and the dispose methods end the
 * flow by sending result messages through MsgSubject and tearing down the UI state on the main
 * thread.
 */
package com.alipay.android.app.flybird.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.value.LogFieldEndCode;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.MiniSmsReaderHandler;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ui管理类
 */
public class FlybirdWindowManager extends BaseWindowManager {
    /**
     * Shared monitor set to the class object itself, so every instance and any caller that
     * synchronizes on it contend for one lock.
     */
    public static Object lock = FlybirdWindowManager.class;//锁

    /**
     * Owned by this manager, which registers itself as the observer, so changes to the stack come
     * back as onDataChange calls.
     */
    private FlybirdFrameStack mFrameStack; //窗口数据堆栈
    /**
     * Bound to the main looper so runnables posted from worker threads touch views on the UI
     * thread; disposeUI sets it to null.
     */
    private Handler mHandler;//UI切换Handler

    /**
     * Taken from GlobalContext at construction and set to null by disposeUI; the delayed onload
     * runnable reads it to skip work after teardown.
     */
    private Context mContext; //mContext环境

    private String mTradeNo; //订单号

    /**
     * Order matters here: the stack must exist before this registers as its observer, and
     * mEventListener must be built before it is handed to FlybirdEventHandler, which keeps it.
     */
    public FlybirdWindowManager(int bizId, String externalInfo) {
        this.mBizId = bizId;
        mContext = GlobalContext.getInstance().getContext();//初始化mContext
        mHandler = new Handler(Looper.getMainLooper());//初始化Handler
        this.mPackageName = mContext.getPackageName();
        GlobalContext.getInstance().setmTradeNo(mTradeNo);//设置订单号
        mFrameStack = new FlybirdFrameStack();//初始化Form堆栈
        mFrameStack.addDataSourceObserver((FlybirdWindowManager) this);//添加Form堆栈数据变化通知
        mEventListener = new FlybirdEventListener(this);//设置监听
        mFbEventHandler = new FlybirdEventHandler(this, mBizId, mContext, mEventListener);//设置事件处理类

    }

    /**
     * Onload事件行为处理
     *
     * @param type
     */
    @Override
    public void executeOnloadAction(final FlybirdActionType type) {
        // A null action is ignored, so callers may pass the result of an optional parse without
        // checking it.
        if (type != null) {
            int mDelayTime = type.getDelayTime();
            // A positive delay runs the action later through the MsgSubject message bus rather
            // than mHandler. For example, a delay of 300 queues a message of this biz id whose
            // runnable calls onEvent after about 300 ms. A zero or negative delay calls onEvent at
            // once on the caller's thread.
            if (mDelayTime > 0) {//延迟切换
                MspMessage toRunMsg = new MspMessage();
                toRunMsg.mBizId = mBizId;
                toRunMsg.mType = 15;
                toRunMsg.mObj = new Runnable() {
                    @Override
                    public void run() {
                        // disposeUI sets mContext to null, so an action whose delay ends after
                        // teardown does nothing.
                        if (null != mContext) {//mContext不为空时才执行
                            onEvent(type);
                        }
                    }
                };
                //延迟分发消息
                MsgSubject.getInstance().distributeMessage(toRunMsg, mDelayTime);
            } else {
                //立即执行
                onEvent(type);
            }
        }
    }

    /**
     * 页面栈数据发生变化时候,调用此方法进行UI切换
     */
    @Override
    public void onDataChange(FlybirdFrameStack frameStack, FlybirdWindowFrame dataFrame, boolean isNextFrame) throws AppErrorException {
        // Only the new frame is used; the stack and the isNextFrame flag do not change how it is
        // shown.
        onFrameChanged(dataFrame);//切换显示新窗口
    }

    /**
     * 退出所有界面
     */
    @Override
    public void exit(String ret) {
        // The stack is cleared first, so after exit peekFrame returns null and no old frame can be
        // shown again.
        getFrameStack().clearDataStack();//清空页面栈
        String resultString = ret;
        // The result is picked in order: the given string, then the trade's end code, then
        // Utils.getCallResult. For example, with ret empty and a trade end code "A", "A" is sent;
        // with both empty the call result is used.
        if (TextUtils.isEmpty(resultString)) {
            Trade trade = TradeManager.getInstance().getTradeByBizId(mBizId);
            if (trade != null && !TextUtils.isEmpty(trade.getmEndCode())) {//End_code
                resultString = trade.getmEndCode();
            } else {
                //调用结果
                resultString = Utils.getCallResult(mBizId);
            }
        }
        // Event handler state is cleaned before the exit message goes out, as it is before each
        // frame change.
        mFbEventHandler.beforeFrameChangedClean();
        MspMessage msg = new MspMessage();
        msg.mBizId = mBizId;
        msg.mType = 16;
        msg.mWhat = 2007;
        msg.mObj = resultString;
        // The result is not returned; it is sent as a message tagged with this biz id for the
        // listeners of MsgSubject.
        MsgSubject.getInstance().distributeMessage(msg);
    }

    /**
     * getter
     *
     * @return
     */
    @Override
    public FlybirdFrameStack getFrameStack() {
        return mFrameStack;
    }

    @Override
    public void onException(Throwable ex) throws AppErrorException {

        // The submit state is cleared before anything else, even when the trade shows no loading
        // and no dialog follows.
        GlobalContext.getInstance().setIsSubmitState(false);
        Trade trade = TradeManager.getInstance().getTradeByBizId(mBizId);
        // A trade marked noLoading gets no error UI at all; the exception is then only reflected
        // in the cleared submit state.
        if (!trade.isNoLoading()) {
            LogUtils.record(4, "phonecashiermsp#flybird",
                    "MiniWindowManager.onException", "has been executed");
            // A main container is created when no form shower exists yet, so the dialog posted
            // below has somewhere to show.
            if (mCurrentFormShower == null || ex == null) {
                createMainContainer();
            }
            // 网络错误,展现重试界面
            if (ex instanceof NetErrorException) {
                // 标示为网络异常
                ResultCodeInstance.getInstance().setNetError(true);
                Context context = GlobalContext.getInstance().getContext();
                String exceptionMsg = ex.getMessage();
                boolean isReStatus = false;
                // With no message, both branches use the same weak-network text. They differ in
                // the flag and the code: if the stored error code equals PAY_NETWORK_ERROR,
                // isReStatus becomes true and the cancel button gets the PayNetworkError action;
                // otherwise the net error code is set to NETWORK_ERROR and cancel stays a plain
                // Exit.
                if (TextUtils.isEmpty(exceptionMsg)) {
                    String errString = ResultCodeInstance.getInstance()
                            .getErrorCode();
                    // 用来标志状态未知时的错误
                    if (!TextUtils.isEmpty(errString)
                            && errString
                            .equals(ResultStatus.PAY_NETWORK_ERROR
                                    .getStatus() + "")) {
                        exceptionMsg = context
                                .getString(ResUtils
                                        .getStringId("mini_net_error_weak"));
                        isReStatus = true;
                    } else {
                        exceptionMsg = context
                                .getString(ResUtils
                                        .getStringId("mini_net_error_weak"));
                        ResultCodeInstance.getInstance().setNetErrorCode(
                                ResultStatus.NETWORK_ERROR.getStatus() + "");
                    }
                }

                // The NetErrorException's own error code is merged into the text by
                // createExceptionMsg, whether the text came from the exception or from the
                // resource.
                exceptionMsg = ExceptionUtils.createExceptionMsg(exceptionMsg,
                        ((NetErrorException) ex).getErrorCode());
                alertNetEerror(exceptionMsg, isReStatus);
            } else {
                // 应用错误
                alertAppError(ex);
            }
        }

    }

    /**
     * 弹出应用程序错误框
     *
     * @param ex
     */
    private void alertAppError(final Throwable ex) {
        // The dialog is built inside a runnable run on the main thread. An empty exception message
        // is replaced by the mini_app_error text with error code 1; the only button is OK, whose
        // Exit action carries the common app-error end code.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                LogUtils.record(4, "phonecashiermsp#flybird",
                        "FlybirdWindowManager.alertAppError.new Runnable().run", "alertAppError");
                Context context = GlobalContext.getInstance().getContext();
                // Both the shower and the context can be null by the time the runnable runs, for
                // example after disposeUI, and then no dialog is shown.
                if (mCurrentFormShower != null && context != null) {
                    String content = ex.getMessage();
                    if (TextUtils.isEmpty(content)) {
                        content = context
                                .getString(ResUtils.getStringId("mini_app_error"));
                        content = ExceptionUtils.createExceptionMsg(content, 1);
                    }

                    String confirmBtn = context.getString(ResUtils
                            .getStringId("msp_btn_ok"));
                    // 构造dialogButton数据
                    FlybirdActionType dialogAction = new FlybirdActionType(
                            FlybirdActionType.Type.Exit);
                    dialogAction.setmLogFieldEndCode(LogFieldEndCode.LOGFIELD_ENDCODE_APPERROR_COMMON);
                    mCurrentFormShower.showDialog(null, content, confirmBtn,
                            dialogAction, null, null);
                }
            }
        };
        // Sent through getPostRunnableMsg rather than post, so the message carries this manager as
        // its token and dispose can remove it before it runs.
        mHandler.sendMessage(getPostRunnableMsg(run));
    }

    /**
     * 弹出网络错误对话框
     */
    private void alertNetEerror(final String msg, final boolean isPayNetworkError) {
        // Shows a two-button dialog: the cancel text goes with the exit-style action and the redo
        // text with the Redo action, in the order showDialog takes its text and action pairs.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                LogUtils.record(4, "phonecashiermsp#flybird",
                        "FlybirdWindowManager.alertNetError.new Runnable().run", "alertNetError");
                // Any loading left on the previous page is hidden first so it does not sit over
                // the error dialog.
                mFbEventHandler.hidePrePageLoading();
                Context context = GlobalContext.getInstance().getContext();

                if (mCurrentFormShower != null && context != null) {
                    String errMsg = msg;
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = context.getString(ResUtils
                                .getStringId("mini_net_error_weak"));
                    }

                    String redoButtonText = context
                            .getString(ResUtils.getStringId("mini_redo"));
                    String exitButtonText = context
                            .getString(ResUtils.getStringId("mini_cancel"));

                    FlybirdActionType rightCancelAction = new FlybirdActionType(
                            FlybirdActionType.Type.Exit);
                    // The PayNetworkError action replaces Exit only when the error state was
                    // unknown; the RPC network end code is set in both cases.
                    if (isPayNetworkError) {
                        rightCancelAction = new FlybirdActionType(
                                FlybirdActionType.Type.PayNetworkError);
                    }
                    rightCancelAction.setmLogFieldEndCode(LogFieldEndCode.LOGFIELD_ENDCODE_NETERROR_RPC);
                    FlybirdActionType leftReDoAction = new FlybirdActionType(
                            FlybirdActionType.Type.Redo);
                    mCurrentFormShower.showDialog(null, errMsg, exitButtonText,
                            rightCancelAction, redoButtonText, leftReDoAction);
                }
            }
        };
        mHandler.sendMessage(getPostRunnableMsg(run));
    }

    /**
     * Builds a Message whose callback is run and whose obj is this manager.
     * removeCallbacksAndMessages(this) in dispose matches on that obj, so these messages are
     * dropped. Runnables queued with plain post() carry no token and are not matched by it.
     */
    private Message getPostRunnableMsg(Runnable run) {
        Message msg = Message.obtain(mHandler, run);
        msg.obj = this;
        return msg;
    }

    /**
     * 处理窗口数据发生变化
     */
    @Override
    public void onFrameChanged(final FlybirdWindowFrame frameData)
            throws AppErrorException {
        // The base class handling, the template name update and the timing mark all run before the
        // type branch, so they apply to every frame type.
        super.onFrameChanged(frameData);
        GlobalContext.updateCurrentWinTpName(frameData.getmTpId());
        StatisticManager.onConvertTime();
        mFbEventHandler.beforeFrameChangedClean();
        // 窗口类型
        final int formType = frameData.getWindowType();
        // Type 0 carries no content. With a shower, it posts a check that shows loading only while
        // the stack is empty, which is the first launch. With no shower it exits with the default
        // result. Either way it returns before the wait below.
        if (formType == 0) {
            if (mCurrentFormShower != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 如果是启动 orderFragment时则显示loading
                        if (getFrameStack() != null
                                && getFrameStack().peekFrame() == null) {
                            mCurrentFormShower.showLoading();
                            LogUtils.record(
                                    4,
                                    "phonecashiermsp#flybird",
                                    "FlybirdWindowManager.onFrameChanged",
                                    "LauncherApplication startup : loading");
                        }
                    }
                });
            } else {
                exit(null);
            }
            return;
        }
        Trade trade = TradeManager.getInstance().getTradeByBizId(mBizId);
        if (!trade.isNoLoading()) {
            //如果始终没有得到ActivityResult
            synchronized (uiStateLock) {
                if (mCurrentFormShower == null) {
                    try {
                        uiStateLock.wait(5000);
                    } catch (InterruptedException e) {
                        LogUtils.printExceptionStackTrace(e);
                        StatisticManager.putFieldError("ex", "createMainContainer", e);
                    }
                }
                //如果Activity还没有初始化好
                //直接退出，不继续进行下去了
                if (mCurrentFormShower == null && this.mHandler != null) {
                    exit(null);
                    StatisticManager.putFieldError("ex", "ActivityNotStartExit", "ActivityNotStartExit");
                    return;
                }
            }
        }

        LogAgent.onFormStart();
        // 判断窗口类型
        if (formType == 2) {//Toast数据
            long start = System.currentTimeMillis();
            JSONObject toastData = frameData.getmWindowData();
            JSONObject toastAction = toastData
                    .optJSONObject("act");
            // The toast time defaults to 2000 ms and is replaced only when the data has a "time"
            // key. For example, "time":1500 removes the mask after 1500 ms and delays the toast's
            // action by the same 1500 ms.
            int time = 2000;

            if (toastData.has("time")) {
                time = toastData.optInt("time");
            }

            StatisticManager.onParseTime(System.currentTimeMillis() - start);
            StatisticManager.onFillTime(1);
            StatisticManager.onShowTime(1);
            StatisticManager.onShowWin("TOAST");

            final String msg = toastData.optString("msg");
            final String iconString = toastData.optString("img");
            // Ajax frames keep the previous page's loading; only full page frames hide it here and
            // dismiss it in the runnable below.
            if (!frameData.isAjax()) {
                mFbEventHandler.hidePrePageLoading();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A toast is shown only for a non-empty msg. With no msg, a non-ajax frame
                    // just dismisses loading and an ajax frame shows nothing.
                    if (!TextUtils.isEmpty(msg) && mCurrentFormShower != null) {
                        // 有msg则显示msg
                        mCurrentFormShower.showToast(msg, iconString);
                    } else if (!frameData.isAjax() && mCurrentFormShower != null) {
                        //如果不是ajax
                        mCurrentFormShower.dismissLoading();
                    }
                }
            });

            //延迟后清除蒙版和Toast
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The mask is removed only for non-ajax frames, after the toast time, matching
                    // the loading that was dismissed for them.
                    if (!frameData.isAjax() && mCurrentFormShower != null) {
                        mCurrentFormShower.removeMaskView();
                    }
                }
            }, time);

            //没有这个action字段，就不要去解析处理
            if (toastAction != null && toastAction.toString().length() > 2) {
                // Only reached when the act object serializes to more than two characters, so an
                // empty "{}" is skipped. The action inherits the ajax flag and runs after the
                // toast time.
                FlybirdActionType bAction = new FlybirdActionType();
                bAction.parseAction(toastAction);
                bAction.setIsAjax(frameData.isAjax());
                bAction.setDelayTime(time);
                executeOnloadAction(bAction);
            }
            // 指定窗口时才处理Onload设置
            final JSONObject onloadData = frameData.getmOnloadData();
            // The frame's onload action runs with whatever delay its parse gave it, separately
            // from the toast's own action.
            if (onloadData != null) {
                FlybirdActionType bAction = new FlybirdActionType();
                bAction.parseAction(onloadData);
                bAction.setIsAjax(frameData.isAjax());
                executeOnloadAction(bAction);
            }
        } else if (formType == 3) {
            // Unlike the toast path, the dialog is shown on the calling thread without posting to
            // mHandler. The number of entries in btns picks the form: one button, two buttons, or
            // a list for three or more. An empty or absent list shows nothing, but the onload
            // action below still runs.
            mFbEventHandler.hidePrePageLoading();
            JSONObject dialogData = frameData.getmWindowData();
            String msg = dialogData.optString("msg");

            JSONArray btnsData = dialogData
                    .getJSONArray("btns");
            if (btnsData != null && btnsData.length() > 0) {
                JSONObject firstButton = btnsData.get(0);
                String buttonText = firstButton
                        .optString("txt");
                JSONObject actionJSON = firstButton
                        .optJSONObject("act");
                FlybirdActionType action = new FlybirdActionType();
                action.parseAction(actionJSON);

                StatisticManager.onParseTime(1);
                StatisticManager.onFillTime(1);
                StatisticManager.onShowTime(1);
                StatisticManager.onShowWin("FRAME_DIALOG");

                // Exactly two entries use the paired showDialog; the first button's text and
                // action come first, as parsed above.
                if (btnsData.length() == 2) {
                    JSONObject secondButton = btnsData.get(1);
                    String buttonText2 = secondButton
                            .optString("txt");
                    JSONObject actionJSON2 = secondButton
                            .optJSONObject("act");

                    FlybirdActionType action2 = new FlybirdActionType();
                    action2.parseAction(actionJSON2);
                    if (mCurrentFormShower != null) {
                        mCurrentFormShower.showDialog("", msg, buttonText, action,
                                buttonText2, action2);
                    }

                } else if (btnsData.length() > 2) {// 判断是否有三个及以上按键
                    // For three or more entries the first button is added before the loop, which
                    // starts at index 1. For example, three entries give a list of three buttons
                    // in order.
                    int buttonSize = btnsData.length();
                    List<FlybirdDialogButton> otherButtons = new ArrayList<FlybirdDialogButton>();
                    FlybirdDialogButton dialogBtn = new FlybirdDialogButton();
                    dialogBtn.text = buttonText;
                    dialogBtn.action = action;
                    otherButtons.add(dialogBtn);

                    for (int i = 1; i < buttonSize; i++) {
                        FlybirdDialogButton dialogBtnTmp = new FlybirdDialogButton();
                        JSONObject btnDataTmp = btnsData.get(i);
                        String buttonTextTmp = btnDataTmp
                                .optString("txt");
                        dialogBtnTmp.text = buttonTextTmp;
                        JSONObject actionJSONTmp = btnDataTmp
                                .optJSONObject("act");
                        FlybirdActionType actionTmp = new FlybirdActionType();
                        actionTmp.parseAction(actionJSONTmp);
                        dialogBtnTmp.action = actionTmp;
                        otherButtons.add(dialogBtnTmp);
                    }
                    if (mCurrentFormShower != null) {
                        mCurrentFormShower.showDialog("", msg, otherButtons);
                    }
                } else {
                    if (mCurrentFormShower != null) {
                        mCurrentFormShower.showDialog("", msg, buttonText, action,
                                null, null);
                    }
                }
            }
            // 指定窗口时才处理Onload设置
            final JSONObject onloadData = frameData.getmOnloadData();
            if (onloadData != null) {
                FlybirdActionType bAction = new FlybirdActionType();
                bAction.parseAction(onloadData);
                bAction.setIsAjax(frameData.isAjax());
                executeOnloadAction(bAction);
            }
        } else if (formType == 11) {
            // 清除当前表单
            if (mCurrentFormShower != null) {
                // Type 11 passes a null view with mode 0 to the shower, which clears the current
                // form without building anything.
                mCurrentFormShower.showContentView(null, 0, frameData);
            }
        } else if (frameData.getmContentView() != null) {
            // ContentView不为空的处理逻辑
            StatisticManager.onParseTime(1);
            StatisticManager.onFillTime(1);
            StatisticManager.onShowWin(frameData.getmTpId());
            // The frame already holds a built view, so template parsing is skipped. The reload
            // hook gets empty JSON, and the view is shown on the main thread in mode 0. Any
            // failure is routed to sendUiMsgWhenException instead of being thrown.
            MspAssistUtil.callOnreload("{}", frameData.getmContentView());
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        long start_sp = System.currentTimeMillis();
                        mCurrentFormShower.showContentView(frameData
                                .getmContentView(), 0, frameData);
                        StatisticManager.onShowTime(System
                                .currentTimeMillis()
                                - start_sp);
                    } catch (Exception e) {
                        ExceptionUtils.sendUiMsgWhenException(mBizId, e);
                    }
                }
            });

        } else {
            // 指定窗口时才处理Onload设置
            final JSONObject onloadData = frameData.getmOnloadData();
            // The onload action is parsed before rendering. Types that are not delay events run
            // now; delay-event types wait until the view is shown and then run 300 ms later.
            FlybirdActionType bAction = new FlybirdActionType();
            if (onloadData != null) {
                bAction.parseAction(onloadData);
                bAction.setIsAjax(frameData.isAjax());
                // ajax 操作放在填充数据后
                if (!bAction.isDelayEventType()) {
                    executeOnloadAction(bAction);
                }
            }

            JSONObject mineTemplateData = frameData
                    .getmTemplateContentData();
            // With no template data, an empty string is passed as the content to the template
            // parser.
            String contentData = "";
            if (mineTemplateData == null) {
                contentData = "";
            } else {
                contentData = mineTemplateData.toString();
            }

            // 指纹支付标记
            if (mineTemplateData != null) {
                // The fingerprint flag is only set to true here; a frame without it never clears a
                // true value set earlier on the trade.
                boolean fingerPay = mineTemplateData.optBoolean(
                        "fingerPay", false);
                if (fingerPay) {
                    trade.setIsFingerPay(fingerPay);
                }
            }

            mFbEventHandler.hidePrePageLoading();
            final String tplData = frameData.getmTplString();
            final String tplName = frameData.getmTpId();

            long start_sp = System.currentTimeMillis();
            boolean result;
            try {
                // The template is parsed off the UI thread. An exception ends the frame with an
                // app error made from the mini_app_error text and code 6. A false result ends it
                // with the flybird_system_error text and the same code.
                result = MspAssistUtil.handleBirdResponse(tplData, tplName,
                        mCurrentFormShower.getShowerActivity(), contentData,
                        mEventListener);
            } catch (Exception e) {
                String errorMsg = mCurrentFormShower.getShowerActivity().getString(ResUtils
                        .getStringId("mini_app_error"));
                StatisticManager.putFieldError("de"
                        , "handlebirdresponse_error", e, "template_error:" + e.getClass().getName());
                ExceptionUtils.sendUiMsgWhenException(mBizId, new AppErrorException(
                        ExceptionUtils.createExceptionMsg(errorMsg, 6)));
                return;
            }

            StatisticManager
                    .onParseTime(System.currentTimeMillis() - start_sp);
            StatisticManager.onShowWin(frameData.getmTpId());
            if (result) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Both the system keyboard and the custom keyboard are hidden before
                            // the new view replaces the current one.
                            hideKeyBoard();
                            long start_bf1 = System.currentTimeMillis();
                            // The view is built from the template name, the template and the
                            // frame's template data, using the trade's keyboard status.
                            View view = MspAssistUtil.generateView(tplName,
                                    tplData, frameData
                                            .getmTemplateContentData(),
                                    null, mCurrentFormShower
                                            .getShowerActivity(),
                                    mEventListener,
                                    null, trade.getKeyboardStatus());

                            StatisticManager.onFillTime(System
                                    .currentTimeMillis()
                                    - start_bf1);
                            long start_bf = System.currentTimeMillis();
                            // Mode 1 marks a template-built view, unlike the mode 0 used for views
                            // the frame already holds and for clearing.
                            mCurrentFormShower.showContentView(view, 1, frameData);
                            long end_bf = System.currentTimeMillis();
                            long cha = end_bf - start_bf;
                            LogUtils.record(4, "phonecashiermsp#flybird",
                                    "FlybirdWindowManger.mHandler.post.run", "show view time" + cha + "msms");
                            StatisticManager.onShowTime(cha);
                            // The built view is stored on the frame. If the same frame is shown
                            // again and its type is not 0, 2, 3 or 11, it takes the prebuilt-view
                            // branch instead of being parsed again.
                            frameData.setmContentView(view);
                            //延迟执行 Onload
                            if (onloadData != null && bAction.isDelayEventType()) {
                                // This sets a 300 ms delay, so executeOnloadAction sends the
                                // action through MsgSubject after the view is on screen rather
                                // than calling it at once.
                                bAction.setDelayTime(300);//默认延迟300ms
                                executeOnloadAction(bAction);
                            }

                        } catch (Exception e) {
                            ExceptionUtils.sendUiMsgWhenException(mBizId, e);
                        }

                    }
                });
            } else {
                String errorMsg = mCurrentFormShower.getShowerActivity().getString(ResUtils
                        .getStringId("flybird_system_error"));
                ExceptionUtils.sendUiMsgWhenException(mBizId, new AppErrorException(
                        ExceptionUtils.createExceptionMsg(errorMsg, 6)));
            }
        }

    }

    /**
     * The system keyboard is hidden through the activity. The custom keyboard needs the current
     * view's window token, so that step is skipped when the shower has no current view.
     */
    private void hideKeyBoard() {
        MspAssistUtil.hideKeyboard(mCurrentFormShower.getShowerActivity());
        //隐私数据安全键盘
        if (mCurrentFormShower.getCurrentView() != null) {
            UIPropUtil.hideKeybroad(mCurrentFormShower.getCurrentView().getWindowToken(),
                    mCurrentFormShower.getShowerActivity());
        }

    }

    /**
     * Runs on the main thread through dispose. It dismisses and disposes the shower, disposes the
     * SMS reader and the result code holder, then sets the context, handler and shower to null.
     * Any exception is only logged, so teardown does not throw to the looper.
     */
    @Override
    protected void disposeUI() {
        try {
            super.disposeUI();
            if (mCurrentFormShower != null) {
                mCurrentFormShower.dismissLoading();
                mCurrentFormShower.dispose();
            }
            MiniSmsReaderHandler.dispose();
            ResultCodeInstance.getInstance().dispose();
            mContext = null;
            mHandler = null;
            mCurrentFormShower = null;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * First removes the queued messages tagged with this manager, then posts disposeUI, so
     * teardown runs on the main thread after runnables that were already posted without a token.
     */
    @Override
    public void dispose() {
        LogUtils.record(4, "phonecashiermsp#flybird",
                "FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose  handler " + mHandler);
        mHandler.removeCallbacksAndMessages(this);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                FlybirdWindowManager.this.disposeUI();
            }
        });
    }

    /**
     * Same teardown as dispose, but once disposeUI has run on the main thread it also sends the
     * given result as a message, so the result goes out only after the UI is released.
     */
    @Override
    public void dispose(final int bizId, final int what, final Object result, final int type) {
        LogUtils.record(4, "phonecashiermsp#flybird",
                "FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose  handler " + mHandler);
        mHandler.removeCallbacksAndMessages(this);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                FlybirdWindowManager.this.disposeUI();
                FlybirdWindowManager.this.exit(bizId, what, result, type);
            }
        });
    }

    /**
     * Unlike exit(String), this neither clears the frame stack nor picks a default result; it
     * sends the given values as they are.
     */
    private void exit(int bizId, int what, Object result, int type) {
        MspMessage mspMsg = new MspMessage();
        mspMsg.mBizId = bizId;
        mspMsg.mType = type;
        mspMsg.mWhat = what;
        mspMsg.mObj = result;
        MsgSubject.getInstance().distributeMessage(mspMsg);
    }
}
