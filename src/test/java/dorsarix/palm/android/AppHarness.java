package dorsarix.palm.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import mtopsdk.mtop.global.SDKUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.activity.entry.SplashActivity;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import dorsarix.palm.android.activity.mainfragments.IndexFragment;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.utils.LoginUtils;
import standin.server.StandInServer;

/**
 * The host's part for the app's tests: the stand-in server, the clock and the worker threads, the
 * activities that the app starts (started in turn), the user's typing in the login screen.
 */
public final class AppHarness {
    public final StandInServer server;
    public final Application app;
    /** The app's activities started so far, in order. */
    public static final java.util.List<Class<?>> started = new java.util.ArrayList<Class<?>>();

    public AppHarness() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        app = RuntimeEnvironment.getApplication();
        // the device is on wifi
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // process-wide state of the app and the mtop client starts empty, as in a new process
        LoginUtils.IS_SID_INVALID = false;
        SDKUtils.logOut();
        DorsaRixApplication.mPhoneNum = 0;
        IndexFragment.mHomePageResponseData = null;
        com.alipay.apmobilesecuritysdk.apdid.TokenStorage.resetApdid();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.ali.user.mobile.core.info.AppInfo.class, "INSTANCE", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(mtopsdk.mtop.intf.MtopBuilder.class, "lastIndexNotice", null);
        started.clear();
    }

    /** A new process: what the last one held in memory is gone, what it stored stays. */
    public void restart() {
        LoginUtils.IS_SID_INVALID = false;
        SDKUtils.logOut();
        DorsaRixApplication.mPhoneNum = 0;
        IndexFragment.mHomePageResponseData = null;
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the last process's starts are gone with it
        }
        started.clear();
    }

    /** The end of the test: the server goes; the analytics runtime stops as at the process's end. */
    public void stop() {
        server.stop();
        com.taobao.statistic.TBS.uninit();
    }

    /** Moves the clock and lets the workers run until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app for a while (simulated seconds, workers given real time). */
    public static void run(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Starts, in turn, the activities that the app starts (as the system would) until one of this type
     * comes, and returns that one.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Class<T> type) {
        final Activity[] found = new Activity[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                Activity started = start(intent);
                if (type.isInstance(started)) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /** Runs the app's services that were started (the push receiver), as the system would. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // another app's service
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app's activity that the intent names; null for another app's (browser, settings). */
    public static Activity start(Intent intent) {
        try {
            Class<?> type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                return null;
            }
            started.add(type);
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * A user who has seen the guide before signs in with the seeded account and picks the seeded
     * normal number: the main screen, its home page loaded.
     */
    public MainActivity loginToMain() {
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        launch();
        signIn("dorsa", "palm2015");
        MyNumberActivity numbers = next(MyNumberActivity.class);
        ListView list = (ListView) numbers.findViewById(dorsarix.palm.android.R.id.other_number);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MainActivity main = next(MainActivity.class);
        waitFor(() -> IndexFragment.mHomePageResponseData != null);
        run(1);
        return main;
    }

    /** The user signs in on the login screen that the app opened. */
    public void signIn(String account, String password) {
        LoginActivity login = next(LoginActivity.class);
        waitFor(() -> login.findViewById(R.id.loginButton) != null);
        ((AUAutoCompleteTextView) login.findViewById(R.id.accountInput)).getInputView().setText(account);
        EditText pwd = ((AUInputBox) login.findViewById(R.id.passwordInput)).getEtContent();
        pwd.setText(password);
        ((Button) login.findViewById(R.id.loginButton)).performClick();
    }

    /** The shown view of the type (with the text, if given) under the root. */
    public static <V extends android.view.View> V find(android.view.View root, Class<V> type, String text) {
        if (type.isInstance(root) && root.isShown() && (text == null
                || (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the server kept under this kind. */
    public JSONArray kept(String kind) {
        return JSON.parseArray(get("/kept/" + kind));
    }

    public String get(String path) {
        try (Scanner in = new Scanner(new URL(server.url() + path).openStream(), StandardCharsets.UTF_8.name())) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A form post to the server (e.g. /agoo/push); the JSON answer. */
    public JSONObject post(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(conn.getInputStream(), StandardCharsets.UTF_8.name())) {
                return JSON.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
