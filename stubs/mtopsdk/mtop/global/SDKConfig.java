/*
 * Stand-in for the mtop client's global settings: the context and ttid of Mtop.instance, the environment
 * and the app version read from the package. No app key or utdid is registered with this client: null.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;

public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    private volatile Context globalContext;
    private volatile String globalTtid;
    private volatile EnvModeEnum globalEnvMode = EnvModeEnum.ONLINE;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public void setGlobalContext(Context context) {
        this.globalContext = context;
    }

    public String getGlobalTtid() {
        return globalTtid;
    }

    public void setGlobalTtid(String ttid) {
        this.globalTtid = ttid;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return globalEnvMode;
    }

    public void setGlobalEnvMode(EnvModeEnum envMode) {
        this.globalEnvMode = envMode;
    }

    public String getGlobalAppKey() {
        return null;
    }

    public String getGlobalUtdid() {
        return null;
    }

    public String getGlobalAppVersion() {
        try {
            return globalContext.getPackageManager().getPackageInfo(globalContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
