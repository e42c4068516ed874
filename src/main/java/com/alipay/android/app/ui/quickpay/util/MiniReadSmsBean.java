/*
 * Holds the SMS-reading settings parsed from a server reply and exposes them through a
 * MiniReadSmsArgs callback object built in the constructor. The reader asks that object for values
 * by key and reports back through it. A read result goes straight to the flybird side when no
 * input element is named, while a successful resend registers this bean with MiniSmsReaderHandler.
 * stop() drops the callback object and the string settings.
 */
package com.alipay.android.app.ui.quickpay.util;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.flybird.ui.event.MiniReadSmsArgs;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;

public class MiniReadSmsBean {
    private String mInputElementName;
    private long   mLastReqTime;
    private String mTemplate;
    private String mRules;
    private int    mTmpGroup;
    private int    mReadTime;

    private MiniReadSmsArgs mReadSmsArgs;

    public MiniReadSmsBean(JSONObject ackJSON, String inputElementName, long reqTime) {

        // The settings may sit at the top level or under action.params; the nested object is used
        // only when top-level smsread is absent and params exists.
        if (ackJSON.has("smsread") == false && ackJSON.has("action")) {
            JSONObject actionJSON = ackJSON.optJSONObject("action");
            if (actionJSON.has("params")) {
                ackJSON = actionJSON.optJSONObject("params");
            }
        }
        mInputElementName = inputElementName;

        mLastReqTime = reqTime;
        JSONObject smsreadJSON = ackJSON.optJSONObject("smsread");
        if (smsreadJSON != null) {
            mTemplate = smsreadJSON.optString("template");

            JSONArray rules = smsreadJSON.optJSONArray("rules");
            if (rules != null) {
                // Joins the rules with commas, e.g. ["a","b"] gives "a,b"; an empty array gives an
                // empty string, and a missing one leaves mRules null.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < rules.length(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    String rule = rules.optString(i);
                    sb.append(rule);
                }
                mRules = sb.toString();
            }

            mTmpGroup = smsreadJSON.optInt("tempGroup", 0);

            // The 180 default applies only when smsread exists; without it mReadTime stays 0 and
            // mTemplate stays null.
            mReadTime = smsreadJSON.optInt("readTime", 180);
        }

        mReadSmsArgs = new MiniReadSmsArgs() {

            @Override
            public String getDataByKey(String key) {
                // Unknown keys return null; the int settings come back as decimal strings.
                if ("temp".equals(key)) {
                    return mTemplate;
                } else if ("rules".equals(key)) {
                    return mRules;
                } else if ("tmp_group".equals(key)) {
                    return String.valueOf(mTmpGroup);
                } else if ("read_time".equals(key)) {
                    return String.valueOf(mReadTime);
                }
                return null;
            }

            @Override
            public void readSuccess(String data) {
                if (mInputElementName == null) {

                    // Wraps the text in quotes, e.g. data 123456 becomes 'sms=123456'.
                    MspAssistUtil.backToFlyBird("'sms=" + data + "'");
                }
            }

            @Override
            public void reSendSuccess() {
                if (mInputElementName != null) {
                    MiniSmsReaderHandler.getInstance().addSmsBean(MiniReadSmsBean.this);
                }
            }
        };
    }

    public long getLastReqTime() {
        return mLastReqTime;
    }

    public MiniReadSmsArgs getReadSmsArgs() {
        return mReadSmsArgs;
    }

    public void setReadSmsArgs(MiniReadSmsArgs mReadSmsArgs) {
        this.mReadSmsArgs = mReadSmsArgs;
    }

    /**
     * After this getReadSmsArgs returns null, though an args object handed out earlier still
     * answers with null strings and the old numbers.
     */
    public void stop() {
        mReadSmsArgs = null;
        mTemplate = null;
        mRules = null;
    }

}
