/*
 * Static factories that build and immediately show an AliDialog over an Activity, choosing the
 * AliDialog constructor by which arguments are passed: a message only, a message with confirm text
 * and two listeners, the same plus a version string, or the two listeners only. Each one returns
 * null instead of a dialog when the activity is null or finishing, so callers must null-check the
 * result.
 */
package dorsarix.palm.android.widget;

import dorsarix.palm.android.R;

import android.app.Activity;
import android.view.View;

/**
 *外部使用Dailog的类
 */
public class CreateDialog {


    /**
     * 在Ui主进程使用时显示加载数据在Activity上方
     *
     * @param activity
     * @return dialog
     */
    public static AliDialog waitingDialog(Activity activity, String message) {
        AliDialog dialog = null;
        // The dialog is only created and shown while the activity exists and is not finishing;
        // otherwise null is returned.
        if (activity != null && !activity.isFinishing()) {

                dialog = new AliDialog(activity, R.style.dialog, message);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

        }
        return dialog;
    }

    /**
     * 在Ui主进程使用时显示有确认和取消按钮的dialog
     *
     * @param activity
     * @return dialog
     */
    public static AliDialog alertDialog(Activity activity, String message, String confirmText, View.OnClickListener cancel, View.OnClickListener confirm) {
        AliDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {

                dialog = new AliDialog(activity, R.style.dialog, message, confirmText, cancel, confirm);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // setCancelable(false) also stops the back key from closing the dialog, so it
                // stays until code dismisses it, unlike the waiting dialog above.
                dialog.setCancelable(false);

        }
        return dialog;
    }

    /**
     * 在Ui主进程使用时显示有确认和取消按钮的dialog
     *
     * @param activity
     * @return dialog
     */
    public static AliDialog updateDialog(Activity activity, String message, String confirmText, View.OnClickListener cancel, View.OnClickListener confirm, String newVersion) {
        AliDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new AliDialog(activity, R.style.dialog, message, confirmText, cancel, confirm, newVersion);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setCancelable(false);

        }
        return dialog;
    }

    /**
     * Uses the AliDialog constructor with no message or confirm text, only the two listeners; it
     * likewise ignores outside touches and the back key.
     */
    public static AliDialog agreementDialog(Activity activity, View.OnClickListener cancel, View.OnClickListener confirm) {
        AliDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new AliDialog(activity, R.style.dialog, cancel, confirm);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setCancelable(false);

        }
        return dialog;
    }
}
