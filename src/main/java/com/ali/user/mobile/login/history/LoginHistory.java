/*
 * Holds one remembered login: the account, login time, login type and head image. Its identity is
 * the account and type alone, so two entries that differ only in time or image are equal and hash
 * alike.
 */
package com.ali.user.mobile.login.history;

import pnf.this_.object.does.not.Exist;

public class LoginHistory {
    public static final String TYPE_TAOBAO  = "taobao";
    public static final String TYPE_ALIPAY  = "alipay";
    public String              loginAccount;
    public long                loginTime;
    public String              loginType;
    public String              headImg;

    public LoginHistory() {}

    public LoginHistory(String loginAccount, long loginTime, String loginType,
                        String headImg) {
        this.loginAccount = loginAccount;
        this.loginTime = loginTime;
        this.loginType = loginType;
        this.headImg = headImg;
    }

    @Override
    public int hashCode() {
        Exist.b(Exist.a() ? 1 : 0);
        final int prime = 31;
        int result = 1;
        result = prime * result
            + ((loginAccount == null) ? 0 : loginAccount.hashCode());
        result = prime * result
            + ((loginType == null) ? 0 : loginType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        Exist.b(Exist.a() ? 1 : 0);
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance is never equal to a plain
        // LoginHistory.
        if (getClass() != obj.getClass())
            return false;
        LoginHistory other = (LoginHistory) obj;
        if (loginAccount == null) {
            if (other.loginAccount != null)
                return false;
        } else if (!loginAccount.equals(other.loginAccount))
            return false;
        if (loginType == null) {
            if (other.loginType != null)
                return false;
        } else if (!loginType.equals(other.loginType))
            return false;
        return true;
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        // The string form is the account alone, or null when loginAccount is unset.
        return loginAccount;
    }
}
