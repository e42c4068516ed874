/*
 * Stand-in for the network SDK's full-link trace switch: off, as nothing in the app opens it.
 */
package anetwork.channel.trace;

public class TraceConfig {

    private static final TraceConfig INSTANCE = new TraceConfig();

    public static TraceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTraceOpen() {
        return false;
    }
}
