/*
 * Stand-in for the agoo push SDK's intent helper. sendOtherMessage hands a message that came through any
 * channel (agoo itself, cmns, ...) to the app's push receiver <package>.TaobaoIntentService as an
 * ACTION_RECEIVE start with the message's extras and "channel". sendOtherChannel keeps a third-party
 * channel's device token in the agoo settings ("channel_" + channel).
 */
package org.android.agoo.intent;

import android.content.Context;
import android.content.Intent;

import com.taobao.agoo.TaobaoNotificationBaseIntentService;
import com.taobao.agoo.TaobaoRegister;

public class IntentUtil {

    public static void sendOtherMessage(Context context, Intent message, String channel) {
        Intent intent = new Intent(TaobaoNotificationBaseIntentService.ACTION_RECEIVE);
        if (message.getExtras() != null) {
            intent.putExtras(message.getExtras());
        }
        intent.putExtra("channel", channel);
        toService(context, intent);
    }

    public static void sendOtherChannel(Context context, String token, String channel) {
        TaobaoRegister.settings(context).edit().putString("channel_" + channel, token).commit();
    }

    /** Starts the app's push receiver with the intent. */
    public static void toService(Context context, Intent intent) {
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".TaobaoIntentService");
        context.startService(intent);
    }
}
