/*
 * Decides per host whether SPDY requests should fall back, using a shared static cache of fallback
 * counts keyed by URL host. Callers record each fallback with saveSpdyDegradeCache. isHostDegraded
 * and isSpdyNeedDegrade then read that cache, and a global switch makes every host degrade.
 * clearAll empties the cache, and init ties it to network status changes, so the cache is only
 * reset on a network change after init has run.
 */
package anetwork.channel.degrade.util;

import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.INetworkStatusListener;
import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import java.net.URL;
import java.util.HashMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public class DegradeHelper {

    private static final String TAG = "ANet.DegradableNetwork";
    /**
     * Holds the status seen when the class loads. The listener compares each new status against it
     * and then overwrites it.
     */
    private static NetworkStatusHelper.NetworkStatus networkStatus = NetworkStatusHelper.getStatus();

    public static void init(){
        Monitor.addListener(new INetworkStatusListener() {
            @Override
            public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus newStatus){
                // The cache is cleared only on a real change to G3 or to a status declared after
                // it in NetworkStatus. A change to an earlier status keeps the counts, but the
                // stored status below is still updated.
                if(networkStatus != newStatus && newStatus.ordinal() >= NetworkStatusHelper.NetworkStatus.G3.ordinal()){
                    TBSdkLog.i(TAG, String.format("network status change: %s -> %s, clear all degrade cache", networkStatus.name(), newStatus.name()));
                    DegradeHelper.clearAll();
                }
                networkStatus = newStatus;
            }

            @Override
            public void onNetworkQualityChanged(NetworkSpeed oldSpeed) {

            }

        });
    }
	/***
	 *
	 * 判断对于SPDY来说是否需要降级  1.如果host已被降级,需要降级
	 *
	 * 2.如果DNS信息不支持对应的SPDY类型,需要降级
	 *
	 * 3.URL为空时不降级
	 */
	public static boolean isSpdyNeedDegrade(URL curURL,boolean isHttps,DnsMgr.DnsInfo dnsInfo) {
        boolean bDegrade=false;

        if(curURL!=null){
            if(isHostDegraded(curURL)){
                bDegrade=true;
            }else{
                // A caller may pass null to have the info looked up here. If that lookup fails and
                // returns null, both support checks below return false, so the request degrades.
                if (dnsInfo == null) {
                    dnsInfo = DnsMgr.getDnsInfo(curURL);
                }
                // HTTPS needs a SPDY CDN strategy (0RTT or 1RTT), while plain HTTP needs a plain
                // SPDY one.
                if((isHttps && !DnsMgr.isSupportSpdySslHost(dnsInfo))||(!isHttps && !DnsMgr.isSupportSpdyHost(dnsInfo))){
                    bDegrade=true;
                }
            }

        }
		return bDegrade;
	}

    /**
     * Returns true whenever the global switch is on, even for a null URL. Otherwise a host is
     * degraded once it reaches its count limit, or while 30 s or less have passed since its last
     * recorded fallback. For example, a host with 3 fallbacks and the last one 10 s ago is
     * degraded, and 40 s later it is not.
     */
    public static synchronized boolean isHostDegraded(URL curURL){
        boolean bDegrade = true;

        if(!spdyDegradeSwitch){
            if(curURL == null){
                bDegrade = false;
            }else{
                String key = curURL.getHost();
                DegradeInfo degradeInfo = spdyDegradeCache.get(key);
                if(degradeInfo == null || (!degradeInfo.isDegradeCountExceed() && degradeInfo.isDegradeTimeExpired())){
                    bDegrade = false;
                }
            }
        }
        return bDegrade;
    }

    /**
     * Applies the same limits as DegradeInfo.isDegradeCountExceed, including the limit of 2 for
     * the one hard-coded host. Returns false for a null URL or for a host that is not in the
     * cache.
     */
    public static synchronized boolean isDegradeCountExceed(URL curURL){
        boolean ret = false;
        if(curURL != null){
            String key = curURL.getHost();
            DegradeInfo degradeInfo = spdyDegradeCache.get(key);
            if(degradeInfo != null){
                if(curURL.getHost().equalsIgnoreCase("hws.m.shop.example")){
                    if(degradeInfo.getDegradeCount() >= 2){
                        ret = true;
                    }
                }else{
                    ret = degradeInfo.isDegradeCountExceed();
                }
            }
        }

        return ret;
    }

	/***
	 *
	 * 记录一次host的降级
	 *
	 * @param strHost host
	 */
	public static synchronized void saveSpdyDegradeCache(String strHost) {
		if (StringUtils.isBlank(strHost)) {
			return;
		}

        // The key must equal URL.getHost() exactly for the readers to find it, because the lookup
        // does not fold case.
        DegradeInfo degradeInfo = spdyDegradeCache.get(strHost);
        if(degradeInfo == null){
            degradeInfo = new DegradeInfo(strHost);
            spdyDegradeCache.put(strHost, degradeInfo);
        }
        // Also stamps the current time, which restarts the 30 s window that isHostDegraded checks.
        degradeInfo.incDegradeCount();
        TBSdkLog.i(TAG, "[saveSpdyDegradeCache] key:" + strHost
                + " degradeCount:" + degradeInfo.getDegradeCount());
	}

    /***
	 *
	 * 设置降级开关
	 *
	 * @param bDegrade true时所有host都降级
	 */
	public static synchronized void setSpdyDegradeSwitch(boolean bDegrade) {
		spdyDegradeSwitch = bDegrade;
	}
	/***
	 * 清除所有的降级缓存
	 *
	 */
	public static synchronized void clearAll() {
		spdyDegradeCache.clear();
	}
	/***
	 * 清除单个host的降级缓存
	 *
	 * @param strHost host
	 */
	public static synchronized void clearDegradeCache(String strHost) {
		// Removing a host that is not cached does nothing.
		spdyDegradeCache.remove(strHost);
	}
	
	private static boolean spdyDegradeSwitch=false; //降级开关, true时所有host都降级
	
	/**
	 * Applies to every host except the hard-coded one, which reaches its limit at 2.
	 */
	private static int DEGRADE_THRESHOLD=5;//降级次数阈值
	
	private static class DegradeInfo{
		
		private final String host;
		
		private int degradeCount = 0;
        
		private long degradeTime = 0L;
        
        public DegradeInfo(String host){
            this.host = host;
        }
        
        public void incDegradeCount(){
            degradeCount++;
            degradeTime = System.currentTimeMillis();
        }
        
        public int getDegradeCount(){
            return degradeCount;
        }

        public boolean isDegradeTimeExpired(){
            // True only when strictly more than 30000 ms have passed since the last
            // incDegradeCount.
            return (System.currentTimeMillis() - degradeTime) > 30000L;
        }

        public boolean isDegradeCountExceed(){
            if(host.equalsIgnoreCase("hws.m.shop.example")){
                return degradeCount >= 2;
            }else{
                return degradeCount >= DEGRADE_THRESHOLD;
            }
        }
        
	}
	
	/**
	 * Entries stay until clearAll or clearDegradeCache removes them. The count limit is not reset
	 * by time.
	 */
	private static HashMap<String,DegradeInfo> spdyDegradeCache=new HashMap<String,DegradeInfo>();	

}
