/*
 * Splits a trade's order string into key/value pairs and answers classification questions by
 * looking up one key each. Every check fetches the trade by bizId and reparses its order string. A
 * missing trade makes every check false.
 */
package com.alipay.android.app.logic.util;

import java.util.HashMap;
import java.util.Map;

import android.text.TextUtils;

import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;

/**
 * 解析交易的订单串 k="v"&k2="v2" 并据此给请求归类：biz_type=setting 为设置请求，
 * 其 setting_mode=channel 为渠道设置，from=account_manager 为账户管理进入；
 * biz_type=create_order 为创建订单的请求。
 */
public class ExternalinfoUtil {

    public static Map<String, String> parseExternalInfoToMap(String externalInfo) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(externalInfo)) {
            return map;
        }
        // Example: a="x"&biz_type="setting" gives {a=x, biz_type=setting}. A pair with no "=" or
        // with an empty key is skipped, and a repeated key keeps its last value.
        for (String pair : externalInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // Only a value wrapped in a pair of quotes loses them; a lone " or an unquoted value
            // is kept as written.
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            map.put(pair.substring(0, eq), value);
        }
        return map;
    }

    private static String get(int bizId, String key) {
        Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
        return trade == null ? null : parseExternalInfoToMap(trade.getExternalInfo()).get(key);
    }

    public static boolean isSettingRequest(int bizId) {
        return "setting".equals(get(bizId, "biz_type"));
    }

    public static boolean isSettingChannelMode(int bizId) {
        return isSettingRequest(bizId) && "channel".equals(get(bizId, "setting_mode"));
    }

    /**
     * Unlike the channel check, this does not require biz_type to be setting.
     */
    public static boolean isSettingFromAccountManager(int bizId) {
        return "account_manager".equals(get(bizId, "from"));
    }

    public static boolean isCreateOrderRequest(int bizId) {
        return "create_order".equals(get(bizId, "biz_type"));
    }
}
