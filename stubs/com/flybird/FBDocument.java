/*
 * Stand-in for the flybird ("birdnest") template rendering engine, a native layout and script engine that
 * can't be had. It builds plain Android views from a template's JSON:
 *   {"title":"..", "fullscreen":false, "onback":{action}, "onasync":{action},
 *    "body":[{"type":"label","id":"..","text":"金额 {{amount}}"},
 *            {"type":"input","id":"pwd","hint":"..","password":true,"num":true,"autofocus":true},
 *            {"type":"button","id":"..","text":"..","action":{"name":"/cashier/pay","params":{"pwd":"{{input:pwd}}"}}}]}
 * {{key}} is replaced from the page data (flybird.rpcData), {{input:id}} by the password service's encrypted
 * text of that input, {{value:id}} by its plain text. A click fires {"action":{..}} to the template listener;
 * values sent back to the page (reloadData, the async callback) set the text of the element with that id,
 * and "pageloading" 1/0 shows or hides a progress bar. A new input starts with an empty password shadow. Views are built on first getView() and removed by destroy(), on the UI thread.
 */
package com.flybird;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.DtmElementClickListener;
import com.alipay.android.app.template.FBPluginFactory;
import com.alipay.android.app.template.ITemplateClickCallback;
import com.alipay.android.app.template.KeyboardType;
import com.alipay.android.app.template.TemplateKeyboardService;
import com.alipay.android.app.template.TemplatePasswordService;
import com.alipay.android.app.template.service.OnLoadCallback;

public class FBDocument implements ITemplateClickCallback {
    private static final Pattern VAR = Pattern.compile("\\{\\{(\\w+:)?(\\w+)\\}\\}");

    public final FBView mRoot = new FBView(this);
    final Activity mActivity;
    final JSONObject mTemplate;
    private JSONObject mData;
    private DtmElementClickListener mListener;
    private TemplateKeyboardService mKeyboard;
    private TemplatePasswordService mPassword;
    private LinearLayout mLayout;
    private ProgressBar mLoading;
    private boolean mKeyboardShown;
    private final Map<String, TextView> mViews = new HashMap<String, TextView>();

    public FBDocument(Activity activity, String tpl, String varJson, Object unused, boolean inBg, int titleHeight,
            FBPluginFactory factory, OnLoadCallback callback, Map<String, Object> ext) {
        this(activity, tpl, null, ext, varJson);
    }

    public FBDocument(Activity activity, String tpl, String rpcJs, DtmElementClickListener listener, boolean inBg,
            Object unused, Map<String, Object> ext) {
        this(activity, tpl, listener, ext, rpcJs.substring(rpcJs.indexOf('=', rpcJs.indexOf("rpcData")) + 1,
                rpcJs.lastIndexOf(';')));
    }

    private FBDocument(Activity activity, String tpl, DtmElementClickListener listener, Map<String, Object> ext,
            String data) {
        mActivity = activity;
        mListener = listener;
        try {
            mTemplate = JSON.parseObject(tpl);
            mData = data.trim().isEmpty() ? new JSONObject() : JSON.parseObject(data);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("template " + (ext == null ? "" : ext.get("tplId")) + ": " + e.getMessage());
        }
    }

    String fill(String text) {
        Matcher m = VAR.matcher(text == null ? "" : text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String key = m.group(2);
            String value;
            if ("input:".equals(m.group(1))) {
                value = mPassword == null ? "" : mPassword.getText(key.hashCode());
            } else if ("value:".equals(m.group(1))) {
                value = mViews.containsKey(key) ? mViews.get(key).getText().toString() : "";
            } else {
                value = mData.getString(key);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Fires an action with its params filled in; the key is the action's name. */
    boolean fire(JSONObject action) {
        if (action == null || mListener == null) {
            return false;
        }
        JSONObject filled = JSON.parseObject(fill(action.toJSONString()));
        JSONObject event = new JSONObject();
        event.put("action", filled);
        return mListener.onClick(filled.getString("name"), event, this);
    }

    public View getView() {
        if (mLayout == null) {
            mLayout = new LinearLayout(mActivity);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            if (mTemplate.getString("title") != null) {
                addText(new TextView(mActivity), "title", mTemplate.getString("title"));
            }
            JSONArray body = mTemplate.getJSONArray("body");
            for (int i = 0; body != null && i < body.size(); i++) {
                addElement(body.getJSONObject(i));
            }
            mLoading = new ProgressBar(mActivity);
            mLoading.setVisibility(View.GONE);
            mLayout.addView(mLoading);
            if (mListener != null) {
                JSONObject onasync = mTemplate.getJSONObject("onasync");
                mListener.onAsync(onasync == null ? "{\"action\":{\"name\":\"loc:none\"}}" : onasync.toJSONString(), this);
            }
        }
        return mLayout;
    }

    private void addText(TextView view, String id, String text) {
        view.setText(fill(text));
        mViews.put(id, view);
        mLayout.addView(view);
    }

    private void addElement(final JSONObject element) {
        String type = element.getString("type");
        String id = element.getString("id") != null ? element.getString("id") : "e" + mViews.size();
        if ("input".equals(type)) {
            final EditText input = new EditText(mActivity);
            final int tag = id.hashCode();
            input.setHint(element.getString("hint"));
            boolean num = Boolean.TRUE.equals(element.getBoolean("num"));
            if (Boolean.TRUE.equals(element.getBoolean("password"))) {
                input.setInputType(num ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            input.setTag(element);
            if (mPassword != null) {
                mPassword.clear(tag);
            }
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mPassword != null) {
                        mPassword.onTextChanged(tag, s.toString(), start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            addText(input, id, element.getString("text"));
        } else if ("button".equals(type)) {
            Button button = new Button(mActivity);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fire(element.getJSONObject("action"));
                }
            });
            addText(button, id, element.getString("text"));
        } else {
            addText(new TextView(mActivity), id, element.getString("text"));
        }
    }

    public FBView getBodyView() {
        return mRoot;
    }

    /** Applies values sent back to the page. */
    public void reloadData(String json) {
        final JSONObject values = JSON.parseObject(json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : values.keySet()) {
                    if ("pageloading".equals(key) && mLoading != null) {
                        mLoading.setVisibility("1".equals(values.getString(key)) ? View.VISIBLE : View.GONE);
                    } else if (mViews.containsKey(key)) {
                        mViews.get(key).setText(values.getString(key));
                    }
                }
            }
        });
    }

    @Override
    public void onClickCallback(String json) {
        reloadData(json);
    }

    public void setOnTemplateListener(DtmElementClickListener listener) {
        mListener = listener;
    }

    public void setTemplateKeyboardService(TemplateKeyboardService keyboard) {
        mKeyboard = keyboard;
    }

    public void setTemplatePasswordService(TemplatePasswordService password) {
        mPassword = password;
    }

    /** Focuses the first input marked autofocus and asks the keyboard service for a keypad. */
    public void showAutoFocusInputKeyboard() {
        for (TextView view : mViews.values()) {
            if (view instanceof EditText && Boolean.TRUE.equals(((JSONObject) view.getTag()).getBoolean("autofocus"))) {
                view.requestFocus();
                if (mKeyboard != null) {
                    boolean num = Boolean.TRUE.equals(((JSONObject) view.getTag()).getBoolean("num"));
                    mKeyboard.showKeyboard((EditText) view, num ? KeyboardType.num : KeyboardType.text, null,
                            mLayout, true, 200);
                    mKeyboardShown = true;
                }
                return;
            }
        }
    }

    public boolean isFullscreen() {
        return Boolean.TRUE.equals(mTemplate.getBoolean("fullscreen"));
    }

    boolean hideKeyboard() {
        if (mKeyboardShown) {
            mKeyboard.hideKeyboard(mLayout);
            mKeyboardShown = false;
            return true;
        }
        return false;
    }

    void destroy() {
        final LinearLayout layout = mLayout;
        if (layout != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout.removeAllViews();
                }
            });
        }
        mViews.clear();
        mListener = null;
    }
}
