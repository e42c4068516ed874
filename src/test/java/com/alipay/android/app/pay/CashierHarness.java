package com.alipay.android.app.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alipay.android.app.ui.quickpay.window.MiniPayActivity;

import standin.server.StandInServer;

/** Test side of the host: runs the main looper while the cashier works and stands in for the system starting its windows. */
class CashierHarness implements PayTask.OnPayListener {
    /**
     * Static, so one server is shared by every harness and test in the JVM.
     */
    static StandInServer server;
    String status, memo, result;
    boolean paid;

    static void startServer() {
        if (server == null) {
            server = StandInServer.start(0);
            // the order of PayTaskTest.ORDER, as the app's createOrder keeps it
            server.keep("order", com.alibaba.fastjson.JSON.parseObject("{\"payOrderId\":\"T100\",\"desc\":\"手机充值50元\",\"tbprice\":\"49.90\"}"));
        }
        // Set on every call, outside the null check, so the property is present even when the
        // server was started by an earlier test.
        System.setProperty("standin.url", server.url());
    }

    @Override
    public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
        // A success sets paid and then records the fields the same way as a failure, so waitResult
        // ends on either.
        paid = true;
        onPayFailed(context, resultStatus, memo, result);
    }

    @Override
    public void onPayFailed(Context context, String resultStatus, String memo, String result) {
        this.status = resultStatus;
        this.memo = memo;
        this.result = result;
    }

    /**
     * A probe result counts when it is neither null nor Boolean.FALSE, so a probe may return
     * either an object or a boolean; after 1000 tries the test fails.
     */
    static <T> T until(String what, Callable<T> probe) throws Exception {
        for (int i = 0; i < 1000; i++) {
            // the fake clock runs slower than the real one, so the SDK's real-time waits (template download) finish first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The real sleep gives threads outside the main looper time to run between looper
            // steps.
            Thread.sleep(15);
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** The cashier window that the SDK asked the system to start. */
    static MiniPayActivity cashierWindow() throws Exception {
        // getNextStartedActivity removes each intent it returns, so any other activity started
        // meanwhile is consumed and skipped here.
        Intent intent = until("the cashier window", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && MiniPayActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        // The window is built from the captured intent, standing in for the system's launch.
        return Robolectric.buildActivity(MiniPayActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search from root. A view matches by type and, when text is given, also as a
     * TextView whose text contains it; the first match in child order wins.
     */
    static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null
                || (root instanceof TextView && ((TextView) root).getText().toString().contains(text)))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <V extends View> V shown(Activity activity, Class<V> type, String text) throws Exception {
        return until(text, () -> find(activity.getWindow().getDecorView(), type, text));
    }

    /** The latest dialog once it shows the text. */
    static AlertDialog dialog(String text) throws Exception {
        return until("dialog " + text, () -> {
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog whose view tree holds the text counts, so a dialog that
            // is not yet shown or shows other text keeps the wait going.
            AlertDialog dialog = latest instanceof AlertDialog ? (AlertDialog) latest : null;
            return dialog != null && dialog.isShowing()
                    && find(dialog.getWindow().getDecorView(), TextView.class, text) != null ? dialog : null;
        });
    }

    void waitResult() throws Exception {
        // status is set by both callbacks, so this wait ends on the first pay result of either
        // kind.
        assertNotNull(until("the pay result", () -> status));
    }
}
