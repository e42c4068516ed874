/*
 * Feeds user-interaction events to RDSInfoSDK and reads back what it has gathered. initPage starts
 * a page with the given activity. onPage and controlClick, which SecurityGuardManagerWraper calls,
 * use the context RDSInfoSDK already holds and do nothing while it holds none. The observe helpers
 * attach listeners that forward typed text, focus changes and touches as they happen, with
 * password fields routed to a separate key call.
 */
package com.ali.user.mobile.login.data;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.core.info.AppInfo;
import com.alibaba.fastjson.JSONObject;
import com.alipay.rdssecuritysdk.constant.DictionaryKeys;
import com.alipay.rdssecuritysdk.face.RDSInfoSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面风控行为采集(RDS)的封装：进入页面打点，观察输入、焦点、点击和触摸，采集结果随注册、登录请求上送
 */
public class RDSWraper {

    public static void initPage(Activity activity, String userId, String page, String pageSrc) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(DictionaryKeys.USR_ID, userId);
        params.put(DictionaryKeys.USR_LOGINPAGE, page);
        params.put(DictionaryKeys.USR_PAGESRC, pageSrc);
        RDSInfoSDK.onPage(activity, params);
    }

    /**
     * Without a context held by RDSInfoSDK, the page event is dropped.
     */
    static void onPage(Map<String, String> params) {
        Context context = RDSInfoSDK.getMcontext();
        if (context != null) {
            RDSInfoSDK.onPage(context, params);
        }
    }

    /**
     * editViews 记录按键(密码框只记长度)，views 记录点击和焦点，touchViews 记录触摸
     */
    public static void initObserveViews(List<EditText> editViews, List<View> views, List<View> touchViews) {
        if (editViews != null) {
            for (EditText editText : editViews) {
                // Each field is classified once, when its watcher is attached; changing its input
                // type later does not move it between the plain and password key calls.
                observeKey(editText, isPasswordInput(editText));
            }
        }
        if (views != null) {
            for (View view : views) {
                observeFocus(view);
            }
        }
        if (touchViews != null) {
            for (View view : touchViews) {
                // This replaces any touch listener the view already had, whereas observeFocus
                // chains the previous focus listener.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        RDSInfoSDK.onTouchScreen(v, event);
                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling and click detection still run.
                        return false;
                    }
                });
            }
        }
    }

    private static boolean isPasswordInput(EditText editText) {
        if (editText == null) {
            return false;
        }
        // The masks keep only class and variation bits, so extra flags do not stop a match:
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS still
        // reduces to the text-password value.
        int type = editText.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        // A field whose characters are hidden through PasswordTransformationMethod also counts as
        // a password, whatever its input type.
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    static void observeKey(final TextView view, final boolean isPassword) {
        if (view == null) {
            return;
        }
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged reports count new characters at start replacing before old ones,
                // so this slice holds only what was just inserted and a pure deletion gives an
                // empty slice; pasting "abc" into an empty field gives start 0, count 3 and the
                // slice "abc".
                CharSequence typed = s.subSequence(start, start + count);
                if (isPassword) {
                    RDSInfoSDK.onPwdKeyDown(view, typed);
                } else {
                    RDSInfoSDK.onKeyDown(view, typed);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    static void observeFocus(View view) {
        if (view == null) {
            return;
        }
        // The previous listener is captured so the wrapper can forward to it. Calling this twice
        // on one view nests two wrappers, and each focus change is then reported twice.
        final View.OnFocusChangeListener old = view.getOnFocusChangeListener();
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // RDSInfoSDK sees the event before the earlier listener runs.
                RDSInfoSDK.onFocusChange(v, hasFocus);
                if (old != null) {
                    old.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    static void controlClick(View view) {
        // Clicks are dropped while RDSInfoSDK holds no context.
        if (RDSInfoSDK.getMcontext() != null) {
            RDSInfoSDK.onControlClick(view);
        }
    }

    /**
     * 当前页面采集到的行为数据，没有进入过页面时为null
     */
    public static String getRdsData(Context context) {
        return RDSInfoSDK.getData();
    }

    /**
     * 设备安全信息：umid、utdid、apdid
     */
    public static String getSafeData(Context context) {
        // Values are read from the AppInfo singleton at call time; with fastjson's default
        // settings a null value is left out of the JSON text rather than written as null.
        JSONObject data = new JSONObject();
        data.put("umid", AppInfo.getInstance().getUmid());
        data.put("utdid", AppInfo.getInstance().getUtdid());
        data.put("apdid", AppInfo.getInstance().getApdid());
        return data.toJSONString();
    }
}
