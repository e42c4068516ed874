/*
 * Stand-in for the mtop client's per-call network properties.
 */
package mtopsdk.mtop.common;

public class MtopNetworkProp {

    public boolean autoRedirect = true;
    public int retryTime;
    public boolean forceRefreshCache;
}
