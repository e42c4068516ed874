/*
 * Stand-in for the mtop client's remote switches: no switch is pushed, so each keeps its default.
 */
package mtopsdk.mtop.global;

public class SwitchConfig {

    private static final SwitchConfig INSTANCE = new SwitchConfig();

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public boolean isGlobalTlogUploadSwitchOpen() {
        return true;
    }
}
