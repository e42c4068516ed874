/*
 * Pairs each result status code with its memo text; PayTask and Result match the codes as decimal
 * strings.
 */
package com.alipay.android.app.pay;

/**
 * 支付结果状态码，即结果串 resultStatus={..} 中的值。
 */
public enum ResultStatus {
    /**
     * Only 9000 counts as success in PayTask's callback.
     */
    SUCCEEDED(9000, "支付成功"),
    PAY_WAITTING(8000, "支付结果确认中"),
    FAILED(4000, "支付失败"),
    PARAMS_ERROR(4001, "参数错误"),
    CANCELED(6001, "用户中途取消"),
    NETWORK_ERROR(6002, "网络连接出错"),
    PAY_NETWORK_ERROR(6004, "支付结果未知");

    private final int mStatus;
    private final String mMemo;

    ResultStatus(int status, String memo) {
        mStatus = status;
        mMemo = memo;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMemo() {
        return mMemo;
    }
}
