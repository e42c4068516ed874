/*
 * Stand-in for the hardware-pay library's "validating" dialog: a plain dialog with the message and a
 * cancel button (code 0 to the listener).
 */
package com.alipay.android.app.hardwarepay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class HardwarePayValidateDialog {

    public interface DialogButtonActionListener {
        void onAction(int code);
    }

    private AlertDialog mDialog;
    private boolean mValidateOk;

    public void showDialog(Activity activity, int type, String msg, final DialogButtonActionListener listener) {
        mDialog = new AlertDialog.Builder(activity).setMessage(msg)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAction(0);
                    }
                }).create();
        mDialog.show();
    }

    public void updateMsg(String msg, int icon, int color) {
        if (mDialog != null) {
            mDialog.setMessage(msg);
        }
    }

    public void setValidateResult(boolean ok) {
        mValidateOk = ok;
    }

    public boolean isValidateOk() {
        return mValidateOk;
    }

    public boolean isShown() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showAnimation() {
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void dismiss(int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }
}
