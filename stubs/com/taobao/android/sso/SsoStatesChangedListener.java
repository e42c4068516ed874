/*
 * Stand-in for the SSO SDK's login-state listener.
 */
package com.taobao.android.sso;

public interface SsoStatesChangedListener {
    void onSsoLogin(String nick, String accountType);

    void onSsoLogout(String nick, String accountType);
}
