/*
 * Checks MiniWebActivity, the cashier's web page. With an http URL, it loads the URL into its
 * WebView. A JS prompt that carries sdk_result_code is turned into the H5 result string, the
 * activity finishes, and a thread waiting on FlybirdWindowManager.lock is notified. With a
 * non-http URL, the activity finishes as soon as it is created.
 */
package com.alipay.android.app.ui.quickpay.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.pay.Result;

/** The in-cashier web page: loads its url, picks sdk_result_code out of the page, and wakes the waiting cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniWebActivityTest {

    private static Intent page(String url) {
        // The url and title extras that MiniWebActivity reads.
        return new Intent(RuntimeEnvironment.getApplication(), MiniWebActivity.class).putExtra("url", url)
                .putExtra("title", "收银台");
    }

    @Test
    public void pageResultIsTakenAndTheWaitingCashierWoken() throws Exception {
        // A one-element array lets the waiter lambda set a flag that the test reads afterwards.
        final boolean[] woken = new boolean[1];
        // Stands in for the cashier thread, waiting on the lock for up to 10 s. The join below
        // waits only 5 s, so the flag is true in time only if the page notified the lock.
        Thread waiter = new Thread(() -> {
            synchronized (FlybirdWindowManager.lock) {
                try {
                    FlybirdWindowManager.lock.wait(10000);
                    woken[0] = true;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        waiter.start();
        // Gives the waiter time to enter wait before the page can notify.
        Thread.sleep(200);
        MiniWebActivity activity = Robolectric.buildActivity(MiniWebActivity.class, page("https://127.0.0.1/wap/pay")).setup().get();
        WebView web = activity.findViewById(6666);
        assertEquals("https://127.0.0.1/wap/pay", shadowOf(web).getLastLoadedUrl());

        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object noop = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] {receiver}, (p, m, a) -> null);
        // JsPromptResult needs a JsResult.ResultReceiver, a nested interface loaded by name and
        // implemented by a do-nothing proxy.
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiver, noop));
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "<head><!-- sdk_result_code: 9000 --></head>", "", result);
        // Runs the tasks posted to the main looper, so the result and finish take effect before
        // the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Code 9000 from the page comment is put into resultStatus, with the memo and an empty
        // result.
        assertEquals("resultStatus={9000};memo={支付成功};result={}", Result.getH5Result());
        assertTrue(activity.isFinishing());
        waiter.join(5000);
        assertTrue(woken[0]);
    }

    @Test
    public void urlThatIsNotHttpFinishesAtOnce() {
        // Only create() runs, and that is enough for an alipays URL to finish the activity.
        MiniWebActivity activity = Robolectric.buildActivity(MiniWebActivity.class, page("alipays://platformapi/x")).create().get();
        assertTrue(activity.isFinishing());
    }
}
