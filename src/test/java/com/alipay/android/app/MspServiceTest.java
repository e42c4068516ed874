/*
 * Creates MspService with Robolectric and checks that both pay action strings bind to the same
 * binder while any other action gets null. It then pays through that binder with empty order and
 * extra strings and expects resultStatus 4001 from the parsed result.
 */
package com.alipay.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alipay.android.app.pay.PayTask;

/** The remote pay service: its binder for the pay actions, none for others, and pay through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MspServiceTest {

    @Test
    public void payActionsGetThePayBinderAndOthersNone() throws Exception {
        MspService service = Robolectric.buildService(MspService.class).create().get();
        IBinder aliPay = service.onBind(new Intent("com.alipay.android.app.IAliPay"));
        assertSame(aliPay, service.onBind(new Intent("com.eg.android.AlipayGphone.IAlixPay")));
        assertNull(service.onBind(new Intent("com.example.Other")));

        // The call goes through the binder's proxy, as a remote caller would, and
        // PayTask.parseResult splits the returned string into named fields.
        String result = IAliPay.Stub.asInterface(aliPay).pay("", "dorsarix.palm.android", "");
        assertEquals("4001", PayTask.parseResult(result).get("resultStatus"));
    }
}
