/*
 * Runs a trade's cashier requests as a message observer. update finds the trade and its window
 * manager by bizId, picks the action for the message code and calls request. request posts one
 * JSON body and turns the reply into a frame pushed onto the window manager's frame stack.
 * Per-bizId TradeLogicData carries the session and the last action and params between calls, so a
 * retry can resend them. Failures reach the UI through ExceptionUtils instead of propagating to
 * the message sender.
 */
package com.alipay.android.app.logic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.text.TextUtils;

import com.alipay.android.app.base.message.IObserver;
import com.alipay.android.app.base.message.ISubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameFactory;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidStorage;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogUtils;

/**
 * 交易逻辑（11 类消息）：开始（2000）、提交（2003）、重试（1002）、设置请求（2001）都向收银台
 * 发一次请求 {action, params, order, session, tid, bizId}，把应答转成帧压入该交易的帧栈；
 * 网络失败交给界面弹出重试框，其他错误弹出应用错误框。
 */
public class TradeLogicManager implements IObserver {

    public static final int WHAT_START = 2000;
    /**
     * Thirty seconds, used for both the connect timeout and the read timeout in post.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final TradeLogicManager sInstance = new TradeLogicManager();

    /**
     * Keyed by bizId. An entry is created on the first handled message for a trade and is dropped
     * only through removeLogicData.
     */
    private final Map<Integer, TradeLogicData> mLogicData = new ConcurrentHashMap<Integer, TradeLogicData>();

    public static TradeLogicManager getInstance() {
        return sInstance;
    }

    public TradeLogicData getLogicData(int bizId) {
        return mLogicData.get(bizId);
    }

    public void removeLogicData(int bizId) {
        mLogicData.remove(bizId);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public void update(ISubject subject, MspMessage msg) {
        int bizId = msg.mBizId;
        Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
        FlybirdWindowManager wm = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
        // A message whose trade or window manager cannot be found is ignored, and no logic data is
        // created for it.
        if (trade == null || wm == null) {
            return;
        }
        TradeLogicData data = mLogicData.get(bizId);
        if (data == null) {
            data = new TradeLogicData();
            mLogicData.put(bizId, data);
        }
        try {
            switch (msg.mWhat) {
            case WHAT_START:
                // Only the start message pushes an empty frame before its request; the frame built
                // from the reply is pushed on top of it.
                wm.getFrameStack().pushFrame(new FlybirdWindowFrame());
                request(trade, wm, data, new JSONObject("{\"name\":\"/cashier/main\"}"), new JSONObject());
                break;
            case 2001:
                request(trade, wm, data, new JSONObject("{\"name\":\"/forward/setting\"}"), new JSONObject());
                break;
            case 2003:
                // The submit payload is a two-string array: index 0 holds the params JSON and
                // index 1 holds the action JSON. Malformed text raises JSONException into the
                // catch below.
                String[] submit = (String[]) msg.mObj;
                request(trade, wm, data, new JSONObject(submit[1]), new JSONObject(submit[0]));
                break;
            case 1002:
                // A retry that arrives before any request has been made does nothing.
                if (data.mLastAction != null) {
                    request(trade, wm, data, data.mLastAction, data.mLastParams);
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            StatisticManager.putFieldError("ex", e.getClass().getName(), e);
            ExceptionUtils.sendUiMsgWhenException(bizId, e);
        }
    }

    private void request(Trade trade, FlybirdWindowManager wm, TradeLogicData data, JSONObject action,
            JSONObject params) throws Exception {
        // Saved before sending, so a later retry message resends this same action even when this
        // request fails.
        data.mLastAction = action;
        data.mLastParams = params;
        JSONObject body = new JSONObject();
        body.put("bizId", trade.getBizId());
        body.put("action", action);
        body.put("params", params);
        body.put("order", trade.getExternalInfo());
        // The session starts empty and is replaced by any nonempty session that an earlier reply
        // carried.
        body.put("session", data.mSession);
        body.put("tid", TidStorage.getInstance().getTid());
        body.put("version", GlobalConstant.MSP_VERSION);

        String response;
        long start = System.currentTimeMillis();
        try {
            response = post(GlobalContext.getInstance().getConfig().getServerUrl(), body.toString());
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            StatisticManager.onNetCoast(String.valueOf(System.currentTimeMillis() - start));
            ExceptionUtils.sendUiMsgWhenException(trade.getBizId(), new NetErrorException("", 2));
            return;
        }
        StatisticManager.onNetCoast(String.valueOf(System.currentTimeMillis() - start));
        JSONObject raw;
        try {
            // A blank reply parses as an empty object under JSONObject's rules, so only malformed
            // text reaches the 203 data-parse error.
            raw = new JSONObject(response);
        } catch (JSONException e) {
            throw new AppErrorException(ExceptionUtils.createExceptionMsg("数据解析异常", 203));
        }
        // An empty or absent session or trade_no leaves the stored value unchanged.
        if (!TextUtils.isEmpty(raw.optString("session"))) {
            data.mSession = raw.optString("session");
        }
        if (!TextUtils.isEmpty(raw.optString("trade_no"))) {
            data.setmTradeNo(raw.optString("trade_no"));
        }
        FlybirdWindowFrame frame = new FlybirdFrameFactory().convertFrameData(response);
        frame.setmBizId(trade.getBizId());
        // When the frame ends the trade, its formatted result becomes the trade's end code.
        if (frame.isEnd()) {
            trade.setmEndCode(frame.formatResult());
        }
        // A status of -1 is skipped, so the trade keeps its current keyboard status.
        if (frame.getKeyboardStatus() != -1) {
            trade.setKeyboardStatus(frame.getKeyboardStatus());
        }
        wm.getFrameStack().pushFrame(frame);
    }

    /** A JSON POST to the cashier server; the template query sends through it too. */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is thrown as an IOException carrying the code, which
            // request handles like a lost connection.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
