/*
 * Every constructor copies the text color and background from the button style of the static
 * AliUserLogin UI config, when both the config and its style exist. Otherwise the button keeps
 * what XML or the theme gave it.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.ButtonStyle;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;

public class AUButton extends Button {

    public AUButton(Context context){
        super(context);
        initView(context);
    }

    public AUButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public AUButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The config is read only at construction, so a style set later does not restyle buttons that
     * already exist. background is applied as a resource id.
     */
    private void initView(Context context) {
        LoginUIConfig uIConfig = AliUserLogin.mUIConfig;
        if (uIConfig != null && uIConfig.getButtonStyle() != null) {
            ButtonStyle buttonStyle = uIConfig.getButtonStyle();
            setTextColor(buttonStyle.textColor);
            setBackgroundResource(buttonStyle.background);
        }
    }
}
