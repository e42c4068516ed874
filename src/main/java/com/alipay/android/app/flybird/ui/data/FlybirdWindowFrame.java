/*
 * Holds one parsed server frame: the template text and id, the window or page JSON, the onload
 * data and the result fields. A numeric frame type drives isDefaultWindow and getWindowType.
 * FlybirdFrameFactory fills most setters, but content view, user id, tag and biz id are not set by
 * it. formatResult and the static getCallResult helpers build a string of the form
 * resultStatus={...};memo={...};result={...}. dispose releases the view tied to the template id.
 */
package com.alipay.android.app.flybird.ui.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.TradeLogicData;
import com.alipay.android.app.logic.TradeLogicManager;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;

public class FlybirdWindowFrame extends FlybirdWindowData {
    private String mTpId;
    private String mTplString;

    private JSONObject mTemplateContentData;
    private JSONObject mWindowData;
    private JSONObject mOnloadData;
    /**
     * End code, result and memo start empty so formatResult can concatenate them without null
     * checks. An empty end code makes formatResult return an empty string.
     */
    private String mEndCode = "";
    private String mResult = "";
    private String mMemo = "";
    private String mUserId = "";
    private String mTag = "";
    /**
     * The factory sets 1 for tpl, 2 for wnd windows, 3 for wnd dialogs and 11 for page. The value
     * stays 0 until setFrameType is called.
     */
    private int mType;
    private View mContentView = null;
    private int mAjax = 0;
    private int mNoBackTag = 0;
    /**
     * Stays -1 when the response carried no keyboard key.
     */
    private int keyboardStatus = -1;
    /**
     * formatResult uses this to look up trade logic data; it stays 0 unless setmBizId is called.
     */
    private int mBizId = 0;
    public String getmTpId() {
        return mTpId;
    }

    public void setmTpId(String mTpId) {
        this.mTpId = mTpId;
    }

    public String getmTplString() {
        return mTplString;
    }

    public void setmTplString(String mTplString) {
        this.mTplString = mTplString;
    }

    public void setNoBackTag(int tag) {
        mNoBackTag = tag;
    }

    public boolean isNoBack() {
        return mNoBackTag == 1;
    }

    public JSONObject getmTemplateContentData() {
        return mTemplateContentData;
    }

    public void setmTemplateContentData(JSONObject mTemplateContentData) {
        this.mTemplateContentData = mTemplateContentData;
    }

    public JSONObject getmWindowData() {
        return mWindowData;
    }

    public void setmWindowData(JSONObject mWindowData) {
        this.mWindowData = mWindowData;
    }

    public JSONObject getmOnloadData() {
        return mOnloadData;
    }

    public void setmOnloadData(JSONObject mOnloadData) {
        this.mOnloadData = mOnloadData;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    public String getEndCode() {
        return mEndCode;
    }

    public void setEndCode(String mEndCode) {
        this.mEndCode = mEndCode;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String mResult) {
        this.mResult = mResult;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String mMemo) {
        this.mMemo = mMemo;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public int getmBizId() {
        return mBizId;
    }

    public void setmBizId(int mBizId) {
        this.mBizId = mBizId;
    }

    @Override
    public boolean isDefaultWindow() {
        return mType == 1;
    }

    @Override
    public int getWindowType() {
        return mType;
    }

    @Override
    public String getWindowName() {
        return null;
    }

    public void setFrameType(int type) {
        mType = type;
    }

    public boolean isAjax() {
        return (mAjax == 1);
    }

    public void setAjax(int ajax) {
        mAjax = ajax;
    }

    public boolean isEnd() {
        // True only for a non-empty end code other than the exact string 0, so both 1 and 00 count
        // as ended.
        return !TextUtils.isEmpty(mEndCode) && !TextUtils.equals(mEndCode, "0");
    }

    public void dispose() {
        try {
            // Any Throwable from the view teardown is reported to statistics rather than
            // propagated to the caller.
            MspAssistUtil.destroyGeneralView(mTpId, mContentView);
        } catch (Throwable th) {
            StatisticManager.putFieldError("ex", "dispose", th);
        }
    }

    public String formatResult() {
        String retVal = "";
        if (TextUtils.isEmpty(mEndCode)) {
            return retVal;
        }
        try {
            retVal = "resultStatus={" + mEndCode + "}";

            retVal += ";";
            retVal += "memo={" + mMemo + "}";

            retVal += ";";
            String tempResult = mResult;
            if (!TextUtils.isEmpty(tempResult)) {
                // Greedy matching spans from the first quote to the last quote and turns one
                // semicolon between them into a dash per match. For example, out="a;b" becomes
                // out="a-b", so the outer ; separators stay unambiguous.
                tempResult = tempResult.replaceAll("(\".*);(.*\")", "$1-$2"); //防止后台传回参数中含有";",尤其是交易请求参数
            }
            retVal += "result={" + tempResult + "}";
            // Reads the unmodified mResult and acts only for successful results. The callback
            // value is cut from the first quoted string after call_back_url: in
            // success="true"&call_back_url="abc", the two quotes around abc give start and end,
            // and abc is appended as callBackUrl. An empty quoted value is skipped by the end >
            // start + 1 check.
            if (mResult.contains("success=\"true\"")) {
                int pos = mResult.indexOf("call_back_url");
                if (pos != -1) {
                    int start = mResult.indexOf("\"", pos);
                    int end = mResult.indexOf("\"", start + 1);
                    if (start > 0 && end > start + 1) {
                        String callbackUrl = mResult.substring(start + 1, end);
                        retVal += ";callBackUrl={" + callbackUrl + "}";
                    }
                }
            }

            // 处理trade_no字段
            Context context = GlobalContext.getInstance().getContext();
            // trade_no is appended only when a context exists, the biz id is a create-order
            // request, and its logic data holds a non-empty trade number.
            if (context != null && ExternalinfoUtil.isCreateOrderRequest(mBizId)) {
                TradeLogicData logicData = TradeLogicManager.getInstance().getLogicData(mBizId);
                if (logicData != null && !TextUtils.isEmpty(logicData.getmTradeNo())) {
                    String tradeNo = logicData.getmTradeNo();
                    retVal = retVal + ";";
                    retVal = retVal + "trade_no={" + tradeNo + "}";
                }
            }
            
            long totalCoast = LogAgent.getFormTimeDistance();
            // openTime is added only for a positive elapsed time; zero or negative distances leave
            // it out.
            if(totalCoast>0){
                retVal = retVal + ";";
                retVal = retVal + "openTime={" + totalCoast + "}";
            }
        } catch (Exception e) {
            // Any failure while building the string falls back to the bare result, dropping status
            // and memo.
            retVal = mResult;
            LogUtils.printExceptionStackTrace(e);
        }
        return retVal;
    }

    /**
     * Uses the same layout as formatResult but without the callback, trade and timing parts. For
     * message m, code c and result r it returns resultStatus={c};memo={m};result={r}.
     */
    public static String getCallResult(String message, String code, String result) {
        String retVal;
        retVal = "resultStatus={" + code + "}";
        retVal += ";";
        retVal += "memo={" + message + "}";
        retVal += ";";
        String tempResult = result;
        if (!TextUtils.isEmpty(result)) {
            tempResult = result.replaceAll("(\".*);(.*\")", "$1-$2"); //防止后台传回参数中含有";",尤其是交易请求参数
        }
        retVal += "result={" + tempResult + "}";
        return retVal;
    }

    /**
     * Reads resultStatus, memo and result from a JSON string, defaulting each missing key to
     * empty. When result starts with a brace, one leading and one trailing character are stripped,
     * so {abc} becomes abc before formatting.
     */
    public static String getCallResult(String resultStr) {
        JSONObject orgData = new JSONObject(resultStr);
        String result = "";
        String resultStatus = "";
        String memo = "";
        if (orgData != null) {
            if (orgData.has("resultStatus")) {
                String temp = orgData.optString("resultStatus");
                resultStatus = temp;
            }
            if (orgData.has("memo")) {
                String temp = orgData.optString("memo");
                memo = temp;
            }
            if (orgData.has("result")) {
                String temp = orgData.optString("result");
                if (temp.indexOf("{") == 0) {
                    temp = temp.substring(1, temp.length() - 1);
                }
                result = temp;
            }

        }
        return getCallResult(memo, resultStatus, result);
    }

    public View getmContentView() {
        return mContentView;
    }

    public void setmContentView(View mContentView) {
        this.mContentView = mContentView;
    }

    /**
     * Unlike getCallResult, paramsStr is appended without braces and no memo is included.
     */
    public static String getFrontPayResult(String resultStatus, String paramsStr) {
        String retVal;
        retVal = "resultStatus={" + resultStatus + "}";
        retVal += ";";
        retVal += "result=" + paramsStr;
        return retVal;
    }

    public void setKeyboardStatus(int status) {
        this.keyboardStatus = status;
    }

    public int getKeyboardStatus() {
        return keyboardStatus;
    }
}
