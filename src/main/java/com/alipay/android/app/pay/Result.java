/*
 * Keeps the H5 result code in a static field and turns it into a result string, taking the memo
 * from the matching ResultStatus.
 */
package com.alipay.android.app.pay;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;

/**
 * 收银台内网页（H5）带回的结果，由 sdk_result_code: 之后的内容给出。
 */
public class Result {

    private static String sH5Result;

    public static void setH5Result(String result) {
        sH5Result = result;
    }

    /** 结果串 resultStatus={码};memo={该码的说明};result={}；网页没有带回结果码时为 null。 */
    public static String getH5Result() {
        if (sH5Result == null) {
            return null;
        }
        String memo = "";
        // An unknown code leaves the memo empty; for example, "6001" gets the cancel memo but
        // "1234" gets "".
        for (ResultStatus status : ResultStatus.values()) {
            if (String.valueOf(status.getStatus()).equals(sH5Result)) {
                memo = status.getMemo();
            }
        }
        return FlybirdWindowFrame.getCallResult(memo, sH5Result, "");
    }
}
