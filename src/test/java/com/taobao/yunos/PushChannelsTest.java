/*
 * Robolectric tests for two push channels. CmnsBroadcastReceiver is fed a built
 * com.yunos.cmns.message intent, and the service it starts is read back from the shadow
 * application. MiPushRegistar.checkDevice runs with its static phoneBrand field set by reflection,
 * and its report is read from what the StandInServer keeps under agoo-report. Each test gets its
 * own server, published through the standin.url property.
 */
package com.taobao.yunos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taobao.MiPushRegistar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** Third-party push channels: the YunOS cmns receiver and the Xiaomi device check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushChannelsTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a message addressed to the receiver inside package pkg, with id, agooType and body
     * extras; the drop tests remove the id or change the package.
     */
    private Intent cmnsMessage(String pkg) {
        Intent intent = new Intent("com.yunos.cmns.message");
        intent.setComponent(new ComponentName(pkg, CmnsBroadcastReceiver.class.getName()));
        intent.putExtra("id", "m1");
        intent.putExtra("agooType", "notice");
        intent.putExtra("body", "{\"title\":\"t\"}");
        return intent;
    }

    @Test
    public void aCmnsMessageReachesTheAppsPushReceiver() {
        new CmnsBroadcastReceiver().onReceive(app, cmnsMessage(app.getPackageName()));

        Intent started = shadowOf(app).getNextStartedService();
        // The receiver forwards to the app's TaobaoIntentService with the agoo RECEIVE action. It
        // copies body, maps agooType to type and tags the channel as cmns.
        assertEquals(app.getPackageName() + ".TaobaoIntentService", started.getComponent().getClassName());
        assertEquals("org.agoo.android.intent.action.RECEIVE", started.getAction());
        assertEquals("{\"title\":\"t\"}", started.getStringExtra("body"));
        assertEquals("notice", started.getStringExtra("type"));
        assertEquals("cmns", started.getStringExtra("channel"));
    }

    @Test
    public void aCmnsMessageWithoutIdOrForAnotherAppIsDropped() {
        Intent noId = cmnsMessage(app.getPackageName());
        noId.removeExtra("id");
        new CmnsBroadcastReceiver().onReceive(app, noId);
        new CmnsBroadcastReceiver().onReceive(app, cmnsMessage("other.app"));

        // Neither message starts a service: a missing id is enough to drop one, and a component
        // package other than the app's is enough to drop the other.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private JSONObject report() throws InterruptedException {
        // Polls up to 500 times 10 ms apart, about five seconds. If no report arrives,
        // getJSONObject(0) on the empty array fails the test.
        for (int i = 0; i < 500 && server.kept("agoo-report").isEmpty(); i++) {
            Thread.sleep(10);
        }
        return server.kept("agoo-report").getJSONObject(0);
    }

    @Test
    public void aDeviceThatIsNoXiaomiDisablesMiPush() throws Exception {
        // The brand robolectric is not Xiaomi, so checkDevice returns false and reports
        // disableMipush.
        setBrand("robolectric");

        assertFalse(MiPushRegistar.checkDevice(app));
        assertEquals("disableMipush", report().getString("action"));
    }

    @Test
    public void aXiaomiWithARecentPushServiceEnablesMiPush() throws Exception {
        setBrand("Xiaomi");
        // Installs com.xiaomi.xmsf with version code 105 so the check finds it; the report carries
        // that code as the string 105.
        PackageInfo xmsf = new PackageInfo();
        xmsf.packageName = "com.xiaomi.xmsf";
        xmsf.versionCode = 105;
        shadowOf(app.getPackageManager()).installPackage(xmsf);

        assertTrue(MiPushRegistar.checkDevice(app));
        assertEquals("enableMipush", report().getString("action"));
        assertEquals("105", report().getString("versionCode"));
    }

    private static void setBrand(String brand) throws Exception {
        // phoneBrand is a static field set by reflection, so each test sets the brand it needs
        // before calling checkDevice.
        java.lang.reflect.Field field = MiPushRegistar.class.getDeclaredField("phoneBrand");
        field.setAccessible(true);
        field.set(null, brand);
    }
}
