/*
 * Stand-in for the SSO SDK's shared user: nick, account type, photo, the app that shared the token, the
 * token and the time it was shared.
 */
package com.taobao.android.sso;

public class UserInfo {
    public String mNick;
    public String mAccountType;
    public String mPhotoUrl;
    public String mShareApp;
    public String mSsoToken;
    public long mTokenTimestamp;
}
