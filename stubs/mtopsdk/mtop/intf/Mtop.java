/*
 * Stand-in for the mtop client's entry point. One instance per process, whichever form of instance() is
 * called: the context and ttid go to SDKConfig, the session and device id to XState, so all callers share
 * them. Calls go to the stand-in server at the base URL in the system property standin.url (MtopBuilder).
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.xstate.XState;

public class Mtop {

    private static Mtop instance;

    private Mtop() {
    }

    public static Mtop instance(Context context) {
        return instance(context, null);
    }

    public static synchronized Mtop instance(Context context, String ttid) {
        if (instance == null) {
            instance = new Mtop();
        }
        if (context != null) {
            SDKConfig.getInstance().setGlobalContext(context);
        }
        if (ttid != null) {
            SDKConfig.getInstance().setGlobalTtid(ttid);
        }
        return instance;
    }

    /** A null ttid takes the one given to instance(). */
    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(request, ttid != null ? ttid : SDKConfig.getInstance().getGlobalTtid());
    }

    public void switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            SDKConfig.getInstance().setGlobalEnvMode(envMode);
        }
    }

    public void logSwitch(boolean open) {
        TBSdkLog.setLogEnable(open ? TBSdkLog.LogEnable.DebugEnable : TBSdkLog.LogEnable.NoneEnable);
    }

    public void registerDeviceId(String deviceId) {
        XState.setDeviceId(deviceId);
    }

    public void registerSessionInfo(String sid, String ecode, String userId) {
        XState.setSession(sid, ecode, userId);
    }

    public void logout() {
        XState.setSession(null, null, null);
    }
}
