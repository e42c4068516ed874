/*
 * Turns template widget events, given as JSON strings, into FlybirdActionType objects and passes
 * them to the form listener supplied at construction. onEvent and onAsyncEvent parse on a
 * background executor and return true at once, so callers never learn whether parsing succeeded.
 * Parse or dispatch failures are only logged and reported as field errors. onFaceAuthEnd instead
 * rebuilds a face-auth action on the calling thread, adding the face result as a token.
 */
package com.alipay.android.app.flybird.ui;

import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.template.ITemplateClickCallback;
import com.alipay.android.app.util.GlobalExcutorUtil;
import com.alipay.android.app.util.LogUtils;
import com.pnf.dex2jar;

public class FlybirdEventListener {

    /**
     * Receives every action built by this class, both plain events and delayed onload actions.
     */
    private FlybirdOnFormEventListener mFormListener;

    public FlybirdEventListener(FlybirdOnFormEventListener formHandlerListener) {
        this.mFormListener = formHandlerListener;
    }

    public boolean onEvent(Object widget, final String params, final boolean isClick) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        LogUtils.record(1, "phonecashiermsp", "FlybirdEventListener.onEvent", "*****::" + widget
                + ":::params:::" + params + ":::isClick" + isClick);

        GlobalExcutorUtil.excutor(new Runnable() {

            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                FlybirdActionType actionType = new FlybirdActionType();

                try {
                    // Picks the JSON to parse. With an "action" key the whole object is kept so
                    // parseAction sees that key. Otherwise the string under "param" is used. For
                    // example, {"param":"{\"name\":\"x\"}"} yields {"name":"x"}.
                    JSONObject jsonParams = new JSONObject(params);
                    String action = "";
                    if (jsonParams.has("action")) {
                        action = jsonParams.toString();
                    } else if (jsonParams.has("param")) {
                        action = jsonParams.optString("param");
                    }

                    // Covers a missing or empty "param" by falling back to the whole object, so
                    // parsing still has input.
                    if (TextUtils.isEmpty(action)) {
                        action = jsonParams.toString();
                    }
                    JSONObject jsonAction = new JSONObject(action);
                    actionType.parseAction(jsonAction);
                    // Delay-type actions get a delay of 400 and go through the onload path instead
                    // of the normal event path.
                    if (actionType.isDelayEventType()) {
                        // 延迟事件交由 onload 动作执行
                        actionType.setDelayTime(400);
                        mFormListener.executeOnloadAction(actionType);
                    } else {
                        mFormListener.onEvent(actionType);
                    }
                } catch (Exception e) {
                    StatisticManager.putFieldError("ex", e.getClass().getName(), e);
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
        // Returned before the runnable has run, so it says nothing about the outcome.
        return true;
    }

    /**
     * 异步事件接口
     * @param widget
     * @param params
     * @param callback 回调接口
     * @return 总是 true
     */
    public boolean onAsyncEvent(Object widget, final String params,
            final ITemplateClickCallback callback) {

        // Uses the same parsing as onEvent but never checks for delay types; every parsed action
        // goes straight to onEvent.
        GlobalExcutorUtil.excutor(new Runnable() {

            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                FlybirdActionType actionType = new FlybirdActionType();

                try {
                    JSONObject jsonParams = new JSONObject(params);
                    String action = "";
                    if (jsonParams.has("action")) {
                        action = jsonParams.toString();
                    } else if (jsonParams.has("param")) {
                        action = jsonParams.optString("param");
                    }

                    if (TextUtils.isEmpty(action)) {
                        action = jsonParams.toString();
                    }
                    JSONObject jsonAction = new JSONObject(action);
                    actionType.parseAction(jsonAction);
                    mFormListener.onEvent(actionType);
                } catch (Exception e) {
                    StatisticManager.putFieldError("ex", e.getClass().getName(), e);
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
        return true;

    }

    /**
       * 人脸事件
       * @param action
       * @param faceResult
       */

    public void onFaceAuthEnd(String action, String faceResult) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        final JSONObject actionJson = new JSONObject(action);

        if (actionJson.has("params")) {
            JSONObject param = actionJson.optJSONObject("params");
            // Copies params so that "uri" can be removed from the copy while the original keeps
            // it. For example, {"params":{"uri":"u","k":1}} with result "r" gives
            // {"action":{"k":1,"name":"u","params":{"uri":"u","k":1,"token":"r"}}}.
            JSONObject uriJson = new JSONObject(param.toString());
            // Without a "uri" the action is dropped silently and the listener is never called.
            if (uriJson.has("uri")) {
                String uri = uriJson.optString("uri");
                uriJson.remove("uri");
                uriJson.put("name", uri);
                param.put("token", faceResult);
                uriJson.put("params", param);

                JSONObject pushActionJson = new JSONObject();
                pushActionJson.put("action", uriJson);

                // A "loadtxt" value from the outer action is carried into the rebuilt action.
                if (actionJson.has("loadtxt")) {
                    uriJson.put("loadtxt", actionJson.opt("loadtxt"));

                }

                FlybirdActionType actionType = new FlybirdActionType();
                actionType.parseAction(pushActionJson);
                mFormListener.onEvent(actionType);
            }
        }
    }
}
