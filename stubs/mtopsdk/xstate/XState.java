/*
 * Stand-in for the mtop client's process-wide state: the session (sid, ecode, userId) and the device id
 * that requests carry. Both forms of Mtop.instance and SDKUtils share it.
 */
package mtopsdk.xstate;

public class XState {

    private static volatile String sid;
    private static volatile String ecode;
    private static volatile String userId;
    private static volatile String deviceId;

    public static String getSid() {
        return sid;
    }

    public static String getEcode() {
        return ecode;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static synchronized void setSession(String sid, String ecode, String userId) {
        XState.sid = sid;
        XState.ecode = ecode;
        XState.userId = userId;
    }

    public static void setDeviceId(String deviceId) {
        XState.deviceId = deviceId;
    }
}
