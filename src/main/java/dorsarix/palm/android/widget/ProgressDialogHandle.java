/*
 * Runs subclass work off the main thread while an AliDialog covers the activity. show waits the
 * given delay, shows either an alert built from initialContent or a waiting dialog, then start
 * submits handleData to the shared executor. When handleData returns or throws, a DISMISS message
 * on the main-looper handler closes the dialog and then calls updateUI on the main thread.
 * Subclasses supply the three abstract methods; mWaitingDialog is shared by show, dismiss and the
 * handler.
 */
package dorsarix.palm.android.widget;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 在Ui主进程使用时显示加载数据在Activity上方
 *
 *
 */
public abstract class ProgressDialogHandle {
    private Activity activity;
    private AliDialog mWaitingDialog;
    private static final int UPDATE = 0x001;
    private static final int DISMISS = 0x002;

    public ProgressDialogHandle(Activity activity0) {
        activity = activity0;
    }

    /**
     * Bound to the application's main looper so dismiss and updateUI run on the UI thread even
     * though the message is sent from a worker thread.
     */
    Handler messageHandler = new Handler(DorsaRixApplication.mAppContext.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // UPDATE is accepted but does nothing.
                case UPDATE:
                    break;
                case DISMISS:
                    dismiss();
                    updateUI();
                    break;
            }
        }
    };

    public abstract void handleData();

    public abstract void updateUI();

    public abstract String[] initialContent();

    /**
     * The value is used as a postDelayed delay, which is in milliseconds. A negative value is
     * clamped to zero for the delay, but the original negative value also suppresses the dialog
     * below, while the work still starts.
     */
    public void show(final int seconds) {
        int seconds2 = seconds;
        if (seconds < 0) {
            seconds2 = 0;
        }
        // new Handler() binds to the calling thread's looper, so show must be called from a thread
        // with a Looper, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seconds > -1 && activity != null && !activity.isFinishing()) {
                    // initialContent is called several times, so it should return the same array
                    // each time. Entry 0 becomes the message and entry 1 the confirm text; null
                    // entries become empty strings.
                    if (initialContent() != null && initialContent().length != 0)
                        mWaitingDialog = CreateDialog.alertDialog(activity,
                                (initialContent()[0] == null ? "" : initialContent()[0]),
                                (initialContent().length < 2 || initialContent()[1] == null ? "" : initialContent()[1]),
                                null,
                                new AlertConfirmClickListen());
                    else
                        mWaitingDialog = CreateDialog.waitingDialog(activity, activity.getString(R.string.login_waiting_hint));

                }
                // The work is started whether or not a dialog was shown.
                start(0);
            }
        }, seconds2);
    }

    /**
     * t is the delay in milliseconds before handleData is handed to the executor; the posting runs
     * on the main looper.
     */
    public void start(long t) {
        Handler handler = new Handler(DorsaRixApplication.mAppContext.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DorsaRixApplication.executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Sent in finally so the dialog is closed and updateUI runs even when
                            // handleData throws.
                            Message message = Message.obtain(messageHandler,
                                    DISMISS);
                            message.sendToTarget();
                        }
                    }
                });
            }
        }, t);
    }

    /**
     * Does nothing when no dialog was created, for example because the activity was finishing, or
     * when it is already hidden.
     */
    public void dismiss() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 内部类，自定义点击事件用于隐藏类本身，取代dismiss
     */
    private class AlertConfirmClickListen implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismiss();
        }

    }
}
