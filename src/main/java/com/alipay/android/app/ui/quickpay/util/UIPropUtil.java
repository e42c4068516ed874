/*
 * Static input and screen helpers; the screen size is cached in public static fields that
 * getScreenHeight fills on first use.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 界面小工具：收起和弹出键盘、解析颜色、屏幕高度（缓存的窗口尺寸，-1 为未知）。
 */
public class UIPropUtil {
    public static int WIN_HEIGHT = -1;
    public static int WIN_WIDTH = -1;

    public static void hideKeybroad(View view) {
        hideKeybroad(view.getWindowToken(), view.getContext());
    }

    public static void hideKeybroad(IBinder token, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when a window token exists; a view not yet attached has a null token, and the
        // call is then skipped.
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void showKeybroad(EditText editText) {
        // Focus is requested first, because showSoftInput acts on the view that holds focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** #RRGGBB 或 #AARRGGBB；不能解析时为黑色。 */
    public static int parseColor(String color) {
        try {
            // Bad text makes Color.parseColor throw, so "red" parses but "#GG0000" or null falls
            // back to black.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    public static int getScreenHeight(Activity activity) {
        // Filled once while WIN_HEIGHT is still -1 or 0; later calls return the cached pair even
        // if the display size changes.
        if (WIN_HEIGHT <= 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            WIN_HEIGHT = metrics.heightPixels;
            WIN_WIDTH = metrics.widthPixels;
        }
        return WIN_HEIGHT;
    }
}
