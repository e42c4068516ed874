/*
 * Checks how the SDK turns remote failures into RpcException codes, and how LoginActivity reacts
 * to a UI config without a login fragment. Each test gets a fresh SdkHarness, whose server answers
 * the gateway calls and is stopped in tearDown. The first two tests expect the call to throw, and
 * fail() catches the case where it returns instead.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.rpc.InvocationHandlerSelector;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlRequest;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponse;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Failures of the two gateways and of a login screen without its fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayErrorsTest {
    private SdkHarness sdk;

    @Before
    public void setUp() {
        sdk = new SdkHarness();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    @Test
    public void mtopSystemFailureBecomesRpcException406() {
        MtopAccountCenterUrlRequest request = new MtopAccountCenterUrlRequest();
        // An API name the server answers with a system failure, which post maps to code 406 and
        // the network message checked below.
        request.API_NAME = "mtop.taobao.havanabiz.notThere";
        try {
            MTOPWrapper.getInstance().post(request, new MtopAccountCenterUrlResponse());
            fail();
        } catch (RpcException e) {
            assertEquals(406, e.getCode());
            assertEquals("网络异常，请稍后再试", e.getMsg());
        }
    }

    @Test
    public void loginGatewayRefusalBecomesRpcExceptionWithItsStatus() {
        try {
            // The login gateway is given an operation it refuses; its status 3000 comes through as
            // the exception's code, and the message names the operation.
            InvocationHandlerSelector.call(GWUrlConfig.getTaobaoLoginGWUrl(), "ali.user.gw.notThere", null, String.class);
            fail();
        } catch (RpcException e) {
            assertEquals(3000, e.getCode());
            assertTrue(e.getMsg().contains("ali.user.gw.notThere"));
        }
    }

    @Test
    public void loginScreenWithoutALoginFragmentTellsAndCloses() {
        // A bare LoginUIConfig replaces the TaobaoUIConfig that SdkHarness set; the field is
        // static, and the next SdkHarness sets it back.
        AliUserLogin.mUIConfig = new LoginUIConfig();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(sdk.app, LoginActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        // The toast may be posted after setup, so the looper runs until it shows.
        SdkHarness.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录页面配置有误", ShadowToast.getTextOfLatestToast());
    }
}
