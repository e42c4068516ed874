/*
 * Stand-in for the mtop client's source of an answer: a cache hit (rpcCache), the response the cache
 * parser made of it (cacheResponse), and whether the network is still to be asked (requireConnection).
 */
package mtopsdk.mtop.domain;

import anetwork.network.cache.RpcCache;

import mtopsdk.mtop.MtopProxy;

public class ResponseSource {

    public boolean requireConnection = true;
    public boolean isAsync;
    public RpcCache rpcCache;
    public MtopResponse cacheResponse;
    private final MtopProxy mtopProxy;

    public ResponseSource(MtopProxy mtopProxy) {
        this.mtopProxy = mtopProxy;
    }

    public MtopProxy getMtopProxy() {
        return mtopProxy;
    }
}
