/*
 * Two stateless static helpers.
 */
package com.alipay.android.app.util;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.pay.ResultStatus;

/**
 * 小工具：地址校验，以及交易没有结束码时的默认结果（用户中途取消）。
 */
public class Utils {

    public static boolean isVerifyURL(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String getCallResult(int bizId) {
        // Builds the canceled result from the CANCELED memo, its status as text and an empty third
        // field.
        return FlybirdWindowFrame.getCallResult(ResultStatus.CANCELED.getMemo(),
                String.valueOf(ResultStatus.CANCELED.getStatus()), "");
    }
}
