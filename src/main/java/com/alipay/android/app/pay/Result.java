package com.alipay.android.app.pay;

/**
 * 收银台内网页（H5）带回的结果，由 sdk_result_code: 之后的内容给出。
 */
public class Result {

    private static String sH5Result;

    public static void setH5Result(String result) {
        sH5Result = result;
    }

    public static String getH5Result() {
        return sH5Result;
    }
}
