/*
 * Stand-in for the agoo push SDK's front. The settings and the registration are kept in the private prefs
 * "agoo_settings". register asks the stand-in server ({standin.url}/agoo/register, PushRoutes) for the
 * device token of this install (on a worker thread), keeps it, tells the app's push receiver
 * (onRegistered, or onError with the server's error code) and starts one poller that long-polls
 * /agoo/poll for the messages pushed to this device and hands each to the receiver (IntentUtil). The
 * alias (the user the pushes are addressed to) is sent with the registration and with each change.
 */
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.android.agoo.client.Mode;
import org.android.agoo.intent.IntentUtil;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class TaobaoRegister {
    private static Thread poller;

    public static SharedPreferences settings(Context context) {
        return context.getApplicationContext().getSharedPreferences("agoo_settings", Context.MODE_PRIVATE);
    }

    public static void setAgooMode(Context context, Mode mode) {
        settings(context).edit().putString("mode", mode == null ? Mode.TAOBAO.name() : mode.name()).commit();
    }

    public static void setDebug(Context context, boolean debug, boolean log) {
        settings(context).edit().putBoolean("debug", debug).putBoolean("log", log).commit();
    }

    public static void setNotificationIcon(Context context, int icon) {
        settings(context).edit().putInt("notificationIcon", icon).commit();
    }

    public static void setNotificationSound(Context context, boolean sound) {
        settings(context).edit().putBoolean("notificationSound", sound).commit();
    }

    public static void setNotificationVibrate(Context context, boolean vibrate) {
        settings(context).edit().putBoolean("notificationVibrate", vibrate).commit();
    }

    public static void setAutoUpdate(Context context, boolean autoUpdate) {
        settings(context).edit().putBoolean("autoUpdate", autoUpdate).commit();
    }

    public static void register(Context context, String appKey, String ttid, int appKeyIndex, int envIndex) {
        register(context, appKey, null, ttid);
    }

    public static void register(Context context, final String appKey, final String appSecret, final String ttid) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = settings(app);
                String deviceId = settings.getString("deviceId", null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                    settings.edit().putString("deviceId", deviceId).commit();
                }
                JSONObject answer = call("/agoo/register", "appKey", appKey, "ttid", ttid, "deviceId", deviceId,
                        "alias", settings.getString("alias", ""), "packageName", app.getPackageName());
                String token = answer == null ? null : answer.optString("deviceToken", null);
                if (token == null) {
                    Intent error = new Intent(TaobaoNotificationBaseIntentService.ACTION_ERROR);
                    error.putExtra("error", answer == null ? "ERROR_NETWORK" : answer.optString("errorCode"));
                    IntentUtil.toService(app, error);
                    return;
                }
                settings.edit().putString("deviceToken", token).putString("appKey", appKey)
                        .putLong("registerTime", System.currentTimeMillis()).commit();
                Intent registered = new Intent(TaobaoNotificationBaseIntentService.ACTION_REGISTRATION);
                registered.putExtra("registration_id", token);
                IntentUtil.toService(app, registered);
                poll(app);
            }
        }).start();
    }

    public static void setAlias(Context context, String alias) {
        sendAlias(context, alias == null ? "" : alias);
    }

    public static void removeAlias(Context context) {
        sendAlias(context, "");
    }

    private static void sendAlias(Context context, final String alias) {
        final SharedPreferences settings = settings(context);
        settings.edit().putString("alias", alias).commit();
        final String token = settings.getString("deviceToken", null);
        if (token != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    call("/agoo/alias", "deviceToken", token, "alias", alias);
                }
            }).start();
        }
    }

    private static synchronized void poll(final Context app) {
        if (poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        JSONObject answer = call("/agoo/poll", "deviceToken", settings(app).getString("deviceToken", ""));
                        JSONArray messages = answer == null ? null : answer.optJSONArray("messages");
                        if (messages == null) {
                            // the server is gone or no longer knows this device
                            return;
                        }
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject message = messages.getJSONObject(i);
                            Intent intent = new Intent();
                            intent.putExtra("id", message.optString("id"));
                            intent.putExtra("body", message.optString("body"));
                            IntentUtil.sendOtherMessage(app, intent, "agoo");
                        }
                    }
                } catch (Exception e) {
                    // the poller ends; the next register starts a new one
                } finally {
                    synchronized (TaobaoRegister.class) {
                        poller = null;
                    }
                }
            }
        }, "agoo-poller");
        poller.setDaemon(true);
        poller.start();
    }

    /** Posts the form fields to the stand-in server; its JSON answer, null when it gives none. */
    public static JSONObject call(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("standin.url") + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
