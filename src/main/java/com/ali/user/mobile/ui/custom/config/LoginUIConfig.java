/*
 * Mutable holder for login screen customization: a theme value, a head image resource id, a button
 * style and two fragment classes. Each field has a plain getter and setter with no checks, so any
 * field left unset stays 0 or null.
 */
package com.ali.user.mobile.ui.custom.config;

import com.ali.user.mobile.common.api.ButtonStyle;

public class LoginUIConfig {
    protected int loginTheme;
    protected int headImgId;
    /**
     * Stored as a raw Class<?>, and nothing here checks that it is a fragment type.
     */
    protected Class<?> customFragment;
    protected ButtonStyle buttonStyle;
    protected Class<?> customAccountFragment;

    public int getLoginTheme() {
        return loginTheme;
    }

    public void setLoginTheme(int loginTheme) {
        this.loginTheme = loginTheme;
    }

    public int getHeadImgId() {
        return headImgId;
    }

    /**
     * The id is stored as given; 0 means it was never set.
     */
    public void setHeadImgId(int resId) {
        this.headImgId = resId;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public Class<?> getCustomFragment() {
        return customFragment;
    }

    public void setCustomFragment(Class<?> customFragment) {
        this.customFragment = customFragment;
    }

    public Class<?> getCustomAccountFragment() {
        return customAccountFragment;
    }

    public void setCustomAccountFragment(Class<?> customAccountFragment) {
        this.customAccountFragment = customAccountFragment;
    }
}
