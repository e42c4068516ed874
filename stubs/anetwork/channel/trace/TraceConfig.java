/*
 * Stand-in for the network SDK's full-link trace switch: off unless set.
 */
package anetwork.channel.trace;

public class TraceConfig {

    private static final TraceConfig INSTANCE = new TraceConfig();

    private volatile boolean traceOpen;

    public static TraceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTraceOpen() {
        return traceOpen;
    }

    public void setTraceOpen(boolean traceOpen) {
        this.traceOpen = traceOpen;
    }
}
