/*
 * Masks account strings for display and trims names. Emails keep up to three leading characters,
 * eleven-digit numbers starting with 1 keep the first three and last four digits, and other
 * strings longer than one character keep only their first and last characters.
 */
package com.ali.user.mobile.utils;

import android.text.TextUtils;

public class AccountUtil {
    /**
     * 隐藏邮箱 手机号 用户名的主要字符
     * @param userAccount 待隐藏的账号
     */
    public static String hideAccount(String userAccount) {
        if (TextUtils.isEmpty(userAccount)){
            return "";
        }
        String hideAccount = userAccount;
        if (userAccount.contains("@")) {
            // 邮箱
            String hideStr = null;
            int position = userAccount.indexOf("@");
            String startStr = userAccount.substring(0, position);
            String endStr = userAccount.substring(position, userAccount.length());
            if (startStr.length() >= 3) {
                hideStr = startStr.substring(0, 3) + "***" + endStr;
            } else {
                hideStr = startStr + "***" + endStr;
            }
            hideAccount = hideStr;
        } else  if (userAccount.matches("1\\d{10}")) {
            // 手机号
            String hideStr = null;
            String startStr = userAccount.substring(0, 3);
            // Four middle digits are masked, so "13812345678" becomes "138****5678".
            String endStr = userAccount.substring(7, userAccount.length());
            hideStr = startStr + "****" + endStr;
            hideAccount = hideStr;
        } else if (userAccount.length() > 1) {
            // 极弱账号
            String hideStr = null;
            String start = userAccount.substring(0, 1);
            String end = userAccount.substring(userAccount.length()-1, userAccount.length());
            hideStr = start + "***" + end;
            hideAccount = hideStr;
        }
        return hideAccount;
    }

    public static String hideName(String name) {
        // The name must be non-null; "Wang" becomes "ang", and empty or one-character names are
        // returned as is.
        int hideTo = name.length();
        if (hideTo > 1) {
            name = name.substring(1, hideTo);
        }
        return name;
    }

}
