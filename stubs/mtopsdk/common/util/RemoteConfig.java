/*
 * Stand-in for the mtop client's remote figures: none is pushed, so each keeps its default.
 */
package mtopsdk.common.util;

public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    /** Percent of network errors that upload a log. */
    public int tlogUploadThreshold = 5;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
