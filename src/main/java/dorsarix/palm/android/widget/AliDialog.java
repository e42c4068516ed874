/*
 * The app's dialog over an Activity, in four forms: waiting (a progress with a message), alert
 * (title, message, cancel and confirm), update (the alert plus the server's update notes) and the
 * user agreement (a CheckBox R.id.checkBox and the two buttons). A null cancel listener leaves a
 * single confirm button; a null confirm listener makes confirm just close the dialog.
 */
package dorsarix.palm.android.widget;

import dorsarix.palm.android.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义对话框
 */
public class AliDialog extends Dialog {

    /**
     * 等待对话框
     */
    public AliDialog(Context context, int theme, String message) {
        super(context, theme);
        setContentView(R.layout.waiting_dialog);
        setText(R.id.alert_dialog_message, message);
    }

    /**
     * 提示对话框：标题、内容、取消与确定
     */
    public AliDialog(Context context, int theme, String title, String message, View.OnClickListener cancel,
            View.OnClickListener confirm) {
        this(context, theme, title, message, cancel, confirm, null);
    }

    /**
     * 升级对话框：提示对话框加上升级说明
     */
    public AliDialog(Context context, int theme, String title, String message, View.OnClickListener cancel,
            View.OnClickListener confirm, String updateHint) {
        super(context, theme);
        setContentView(R.layout.alert_dialog);
        setText(R.id.alert_dialog_title, title);
        setText(R.id.alert_dialog_message, message);
        setText(R.id.alert_dialog_updateHint, updateHint);
        setButtons(cancel, confirm);
    }

    /**
     * 用户协议对话框
     */
    public AliDialog(Context context, int theme, View.OnClickListener cancel, View.OnClickListener confirm) {
        super(context, theme);
        setContentView(R.layout.agreement_dialog);
        setButtons(cancel, confirm);
    }

    /** An empty text hides its view. */
    private void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setButtons(View.OnClickListener cancel, View.OnClickListener confirm) {
        if (cancel == null) {
            findViewById(R.id.alert_dialog_cancel_btn).setVisibility(View.GONE);
            findViewById(R.id.alert_dialog_middle).setVisibility(View.GONE);
        } else {
            findViewById(R.id.alert_dialog_cancel_btn).setOnClickListener(cancel);
        }
        findViewById(R.id.alert_dialog_confirm_btn).setOnClickListener(confirm != null ? confirm : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 关闭对话框；可在任意线程调用，对话框或Activity为空时不做任何事
     */
    public static void dismiss(Activity activity, final AliDialog dialog) {
        if (activity == null || dialog == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the window has gone with its activity
                    }
                }
            }
        });
    }
}
