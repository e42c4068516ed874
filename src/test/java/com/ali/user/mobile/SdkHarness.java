package com.ali.user.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.common.init.LaunchInit;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.login.DefaultLoginCaller;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dorsarix.palm.android.utils.loginSDK.TaobaoUIConfig;
import standin.server.StandInServer;

/** The host's part for the login SDK tests: the stand-in server, the SDK set up as the app sets it up, waits. */
public final class SdkHarness {
    public final StandInServer server;
    public final Application app;
    /** The public login broadcasts received, in order. */
    public final List<String> broadcasts = new ArrayList<String>();

    public SdkHarness() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        app = RuntimeEnvironment.getApplication();
        DefaultAppProvider provider = new DefaultAppProvider(app);
        // the app key as the app reads it: from the security guard's static data (online index 0)
        provider.setAppKey(SecurityGuardManager.getInstance(app).getStaticDataStoreComp().getAppKeyByIndex(0));
        LaunchInit.init(provider);
        AliUserLogin.registOnLoginCaller(app, new DefaultLoginCaller());
        AliUserLogin.mUIConfig = new TaobaoUIConfig();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"SUCCESS", "FAIL", "CANCEL", "OPEN"}) {
            filter.addAction("com.ali.user.sdk.login." + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction().substring("com.ali.user.sdk.login.".length()));
            }
        }, filter);
    }

    public void stop() {
        server.stop();
        System.clearProperty("standin.url");
    }

    /** Runs the main looper until the condition holds (background calls answer in between). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The latest dialog that is no progress dialog, once one shows. */
    public static AlertDialog latestAlert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** What the server kept under this kind (the SMS and check codes a person would read). */
    public JSONArray kept(String kind) {
        try (Scanner in = new Scanner(new URL(server.url() + "/kept/" + kind).openStream(), StandardCharsets.UTF_8.name())) {
            return JSON.parseArray(in.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
