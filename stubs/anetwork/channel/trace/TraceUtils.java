/*
 * Stand-in for the network SDK's full-link trace: with the trace open, each request to a host gets a
 * fresh trace id as query parameter.
 */
package anetwork.channel.trace;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class TraceUtils {

    public static final String TRACE_ID = "eagleeye-traceid";

    public static boolean isNeedColor(String host) {
        return host != null && TraceConfig.getInstance().isTraceOpen();
    }

    public static Map<String, String> getParamsMap() {
        return Collections.singletonMap(TRACE_ID, UUID.randomUUID().toString().replace("-", ""));
    }
}
