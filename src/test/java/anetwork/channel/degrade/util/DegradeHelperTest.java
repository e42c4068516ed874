/*
 * Robolectric tests of DegradeHelper's per-host fallback counts. They cover how many fallbacks
 * degrade a host, the special host's lower limit, that a host without a spdy strategy needs
 * degrading, and that a change to Wi-Fi clears the counts while a change to EDGE keeps them.
 */
package anetwork.channel.degrade.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import anetwork.channel.http.NetworkSdkSetting;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DegradeHelperTest {

    @After
    public void tearDown() {
        // The counts are static, so they are cleared after each test to keep one test's fallbacks
        // out of the next.
        DegradeHelper.clearAll();
    }

    @Test
    public void hostDegradesAfterFiveFallbacksAndTheSpecialHostAfterTwo() throws Exception {
        URL api = new URL("http://api.m.shop.example/gw");
        URL hws = new URL("http://hws.m.shop.example/gw");
        // A blank host is recorded too; the asserts show it counts toward neither real host.
        DegradeHelper.saveSpdyDegradeCache(" ");
        for (int i = 0; i < 4; i++) {
            DegradeHelper.saveSpdyDegradeCache(api.getHost());
        }
        DegradeHelper.saveSpdyDegradeCache(hws.getHost());
        DegradeHelper.saveSpdyDegradeCache(hws.getHost());
        // Four fallbacks leave api below its limit, while two already reach the limit for the hws
        // host.
        assertFalse(DegradeHelper.isDegradeCountExceed(api));
        assertTrue(DegradeHelper.isDegradeCountExceed(hws));

        // The fifth api fallback degrades the host; a host never recorded stays undegraded.
        DegradeHelper.saveSpdyDegradeCache(api.getHost());
        assertTrue(DegradeHelper.isHostDegraded(api));
        assertFalse(DegradeHelper.isHostDegraded(new URL("http://h5.m.shop.example/")));
    }

    @Test
    public void hostWithoutSpdyStrategyNeedsDegrade() throws Exception {
        // A null last argument, as the test name says no spdy strategy, makes the host need
        // degrading.
        assertTrue(DegradeHelper.isSpdyNeedDegrade(new URL("https://h5.m.shop.example/"), true, null));
    }

    @Test
    public void changeToA3gOrBetterNetworkClearsTheFallbacks() throws Exception {
        // The context is set before init so the helper can follow the connectivity broadcasts that
        // changeNetwork sends.
        NetworkSdkSetting.context = RuntimeEnvironment.getApplication();
        DegradeHelper.init();
        URL api = new URL("http://api.m.shop.example/gw");
        for (int i = 0; i < 5; i++) {
            DegradeHelper.saveSpdyDegradeCache(api.getHost());
        }

        // EDGE, a 2G type, leaves the five fallbacks in place; Wi-Fi clears them.
        changeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertTrue(DegradeHelper.isHostDegraded(api));
        changeNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertFalse(DegradeHelper.isHostDegraded(api));
    }

    /**
     * Installs a connected network of the given type and subtype, broadcasts CONNECTIVITY_ACTION,
     * then idles the main looper so receivers have run before the asserts.
     */
    private static void changeNetwork(int type, int subType) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
