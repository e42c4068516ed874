/*
 * Stand-in for the network SDK's SSL settings: no app SSL callback is set.
 */
package anetwork.channel.ssl;

import android.content.Context;

public class SslConfig {

    private static final SslConfig INSTANCE = new SslConfig();

    public static SslConfig instance() {
        return INSTANCE;
    }

    public Object getSslCallback(Context context) {
        return null;
    }
}
