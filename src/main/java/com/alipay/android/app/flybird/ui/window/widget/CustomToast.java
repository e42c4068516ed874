/*
 * Shows toasts in two forms: a custom icon-and-text layout, or plain centered text. Both methods
 * choose the duration the same way. The icon variant keeps its toast in the static mToast so that
 * cancalToast can cancel the latest one it showed.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.util.ResUtils;

import pnf.this_.object.does.not.Exist;

/**
 * 用于显示带图标的toast
 * 
 *
 */
public class CustomToast {

    /**
     * Holds only the last toast from the six-argument showToast, and each call replaces it.
     * showTextToastCenter never sets it.
     */
    public static Toast mToast = null;

    /**
     * 默认
     * 
     * @param activity
     * @param iconId
     * @param text
     */
    public static void showToast(Activity activity, int iconId, String text) {
        Exist.b(Exist.a() ? 1 : 0);
        // Defaults to centered placement with zero offsets.
        showToast(activity, iconId, text, Gravity.CENTER, 0, 0);
    }

    /**
     * 可指定gravity类型
     * 
     * @param activity
     * @param iconId
     * @param text
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public static void showToast(Activity activity, int iconId, String text, int gravity, int xOffset, int yOffset) {
        Exist.b(Exist.a() ? 1 : 0);
        // 指引内容
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(ResUtils.getLayoutId("mini_ui_custom_toast"), null);

        ImageView imageView = (ImageView) layout.findViewById(ResUtils.getId("mini_toast_icon"));
        imageView.setImageResource(iconId);

        TextView textView = (TextView) layout.findViewById(ResUtils.getId("mini_toast_text"));
        textView.setText(text);
        // Sets the background alpha to 192 of 255, about 75% opaque. The layout must have a
        // background, or getBackground() returns null and this line throws.
        layout.getBackground().setAlpha(192);

        // The toast is built on the application context; the activity supplies only the layout
        // inflater.
        mToast = new Toast(activity.getApplicationContext());
        mToast.setGravity(gravity, xOffset, yOffset);
        int length = Toast.LENGTH_SHORT;
        // Text shorter than 10 characters gets LENGTH_SHORT, and null, empty or longer text gets
        // LENGTH_LONG. For example, a 9-character message is short and a 10-character one is long.
        if (!TextUtils.isEmpty(text) && text.length() < 10) {
            length = Toast.LENGTH_SHORT;
        } else {
            length = Toast.LENGTH_LONG;
        }
        mToast.setDuration(length);
        mToast.setView(layout);
        mToast.show();
    }

    public static void cancalToast() {
        Exist.b(Exist.a() ? 1 : 0);
        // Cancels only the toast held in mToast. Before the first icon toast has been shown, it
        // does nothing.
        if (mToast != null) {
            mToast.cancel();
        }
    }
    
    /**
     * 消息居中显示
     * @param context
     * @param text
     */
    public static void showTextToastCenter(Context context, String text) {
        Exist.b(Exist.a() ? 1 : 0);
        int length = Toast.LENGTH_SHORT;
        if (!TextUtils.isEmpty(text) && text.length() < 10) {
            length = Toast.LENGTH_SHORT;
        } else {
            length = Toast.LENGTH_LONG;
        }
        Toast toast = Toast.makeText(context, text, length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
