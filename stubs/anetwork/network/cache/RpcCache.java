/*
 * Stand-in for the network SDK's cached answer of an rpc: body and header fields; CacheStatus tells how fresh it is.
 */
package anetwork.network.cache;

import java.util.List;
import java.util.Map;

public class RpcCache {

    public enum CacheStatus {
        FRESH, NEED_UPDATE, TIMEOUT
    }

    public byte[] body;
    public Map<String, List<String>> header;
}
