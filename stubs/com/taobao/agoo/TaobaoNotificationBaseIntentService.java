/*
 * Stand-in for the agoo push SDK's base service of the app's push receiver (<package>.TaobaoIntentService).
 * The push stand-in starts it with one intent per event: a message (ACTION_RECEIVE, extras "body", "id",
 * "channel"), the registration (ACTION_REGISTRATION, extra "registration_id") or an error (ACTION_ERROR,
 * extra "error"); each is handed to the matching callback on the main thread.
 */
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaobaoNotificationBaseIntentService extends Service {
    public static final String ACTION_RECEIVE = "org.agoo.android.intent.action.RECEIVE";
    public static final String ACTION_REGISTRATION = "org.agoo.android.intent.action.REGISTRATION";
    public static final String ACTION_ERROR = "org.agoo.android.intent.action.ERROR";

    protected abstract void onUserMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            onUserMessage(this, intent);
        } else if (ACTION_REGISTRATION.equals(action)) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if (ACTION_ERROR.equals(action)) {
            onError(this, intent.getStringExtra("error"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
