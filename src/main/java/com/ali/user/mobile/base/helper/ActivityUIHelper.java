/*
 * Shows alerts, list dialogs, toasts and one progress dialog for a single activity. Every public
 * method posts its work through run to the activity's UI thread, so the dialog fields are only
 * touched there, and run drops the work once mActivity is null. Each new alert or list first
 * dismisses the previous one, so mAlertDialog holds at most one. finish queues the dismissals
 * before clearing mActivity, so they run first.
 */
package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 页面的对话框、进度框和toast；可在任意线程调用，都切到UI线程执行，页面结束后不再弹出
 */
public class ActivityUIHelper {
    private Activity mActivity;
    private AlertDialog mAlertDialog;
    private ProgressDialog mProgressDialog;

    public ActivityUIHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * This is true once finish has cleared mActivity or the activity is finishing; dialogs are
     * then skipped.
     */
    private boolean isGone() {
        return mActivity == null || mActivity.isFinishing();
    }

    public void alert(final String title, final String msg, final String positive,
                      final DialogInterface.OnClickListener positiveListener, final String negative,
                      final DialogInterface.OnClickListener negativeListener) {
        run(new Runnable() {
            @Override
            public void run() {
                if (isGone()) {
                    return;
                }
                // This call runs inline, since this runnable is already on the UI thread, so the
                // old dialog is gone before the new one is built.
                dismissAlertDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.setMessage(msg);
                if (!TextUtils.isEmpty(positive)) {
                    builder.setPositiveButton(positive, positiveListener);
                }
                if (!TextUtils.isEmpty(negative)) {
                    builder.setNegativeButton(negative, negativeListener);
                }
                mAlertDialog = builder.create();
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
            }
        });
    }

    /**
     * 列表对话框，cancelable 为点外部是否关闭
     */
    public void alertList(final String[] items, final DialogInterface.OnClickListener listener, final boolean cancelable) {
        run(new Runnable() {
            @Override
            public void run() {
                if (isGone()) {
                    return;
                }
                dismissAlertDialog();
                mAlertDialog = new AlertDialog.Builder(mActivity).setItems(items, listener).create();
                mAlertDialog.setCanceledOnTouchOutside(cancelable);
                mAlertDialog.show();
            }
        });
    }

    /**
     * The period is either a Toast constant or milliseconds. 0 and 1 pass through as they are,
     * 1500 gives short, and 3000 or more gives long.
     */
    public void toast(final String msg, final int period) {
        run(new Runnable() {
            @Override
            public void run() {
                // This checks only mActivity, not whether the activity is finishing, and it uses
                // the application context, so a toast can still show while the page ends.
                if (mActivity != null && !TextUtils.isEmpty(msg)) {
                    // period为毫秒数或Toast的时长常量
                    Toast.makeText(mActivity.getApplicationContext(), msg,
                            period > Toast.LENGTH_LONG && period < 3000 ? Toast.LENGTH_SHORT
                                    : (period >= 3000 ? Toast.LENGTH_LONG : period)).show();
                }
            }
        });
    }

    public void showProgress(final String msg) {
        run(new Runnable() {
            @Override
            public void run() {
                if (isGone()) {
                    return;
                }
                // The dialog is built once and reused, and later calls only change its message.
                // Back cancels it, but an outside touch does not.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mActivity);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                }
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        run(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    public void dismissAlertDialog() {
        run(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                // The field is cleared even when the dialog is not showing, so the next alert
                // always builds a new dialog.
                mAlertDialog = null;
            }
        });
    }

    /**
     * 页面销毁时关闭所有弹框
     */
    public void finish() {
        dismissProgressDialog();
        dismissAlertDialog();
        run(new Runnable() {
            @Override
            public void run() {
                // This runs after the queued dismissals, and from then on run drops every later
                // call.
                mActivity = null;
            }
        });
    }

    private void run(Runnable runnable) {
        // The field is read once into a local, so a clear by another thread between the check and
        // the call can't cause a null call.
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }
}
