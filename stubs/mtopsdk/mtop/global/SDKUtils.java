/*
 * Stand-in for the mtop client's session helpers and the server-corrected clock.
 */
package mtopsdk.mtop.global;

import mtopsdk.xstate.XState;

public class SDKUtils {

    private static volatile long timeOffset;
    private static volatile boolean timeKnown;

    /** Keeps the ecode of a session registered before for the same sid. */
    public static void registerSessionInfo(String sid, String userId) {
        XState.setSession(sid, sid != null && sid.equals(XState.getSid()) ? XState.getEcode() : null, userId);
    }

    public static void logOut() {
        XState.setSession(null, null, null);
    }

    /** The current time by the gateway's clock, 0 until an answer gave it. */
    public static long getCorrectionTimeMillis() {
        return timeKnown ? System.currentTimeMillis() + timeOffset : 0;
    }

    /** Takes the gateway's time from an answer's Date header (0: none). */
    public static void setServerTime(long serverTime) {
        if (serverTime > 0) {
            timeOffset = serverTime - System.currentTimeMillis();
            timeKnown = true;
        }
    }
}
