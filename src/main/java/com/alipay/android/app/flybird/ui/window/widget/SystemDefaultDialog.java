/*
 * Builds a system AlertDialog with an optional title and up to two buttons. The dialog cannot be
 * cancelled, and it is shown only if the activity is not finishing.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 系统样式的提示框，0 到 2 个按钮（按钮一为确认键）。
 */
public class SystemDefaultDialog {

    public static AlertDialog showDialog(Activity activity, String title, String msg, String btn1Text,
            DialogInterface.OnClickListener btn1Listener, String btn2Text,
            DialogInterface.OnClickListener btn2Listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        // Empty or null button text leaves that button out, so two null texts give a dialog with
        // no buttons.
        if (!TextUtils.isEmpty(btn1Text)) {
            builder.setPositiveButton(btn1Text, btn1Listener);
        }
        if (!TextUtils.isEmpty(btn2Text)) {
            builder.setNegativeButton(btn2Text, btn2Listener);
        }
        // Back or outside taps cannot dismiss the dialog; only a button, or code holding the
        // returned dialog, can.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // A finishing activity still gets the dialog built, and it is returned, but it is not
        // shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
