/*
 * Registers a fixed list of hosts with HttpDispatcher and switches HTTP DNS on or off. It also
 * wraps the connection strategies that StrategyCenter holds for a host in a DnsInfo, so callers
 * can ask which SPDY variants that host offers. init loads the list once and marks itself done
 * only if the dispatcher accepts the list. The DnsInfo methods either test the strategy list or
 * take a matching strategy out of it.
 */
package anetwork.channel.dns;

import android.content.Context;

import anet.channel.entity.ConnType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.StrategyCenter;
import anet.channel.strategy.dispatch.HttpDispatcher;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import mtopsdk.common.util.TBSdkLog;

public class DnsMgr {

	private static final String TAG = "ANet.DnsMgr";
	
	/*httpdns对应的域名 */
	private static boolean isInit = false;
	private static ArrayList<String> hostList = new ArrayList<String>();
	
	private synchronized static void initHost(){
		if(!hostList.isEmpty()){
			return;
		}
		hostList.add("api.m.shop.example");
		hostList.add("h5.m.shop.example");
		hostList.add("gw.cdn-a.example");
		hostList.add("g.cdn-b.example");
		hostList.add("hws.m.shop.example");
		hostList.add("upload.m.shop.example");
	}
	
	public synchronized static void init(Context context){
		// A null context or a failed dispatcher call leaves isInit false, so a later call can
		// retry.
		if(!isInit){
			if (context == null) {
				TBSdkLog.w(TAG, "DnsMgr init failed. Context is null.");
			} else {
				initHost();
				try {
					HttpDispatcher.getInstance().setInitHost(hostList);
				  	isInit = true;
					TBSdkLog.i(TAG, "HttpDns.getInstance().setHosts(hostList)");
				} catch (Throwable t) {
					isInit = false;
					TBSdkLog.w(TAG, "init HttpDns failed.", t);
				}
			}
		}
	} 

	public static void setStopHttpDns(boolean bStop) {
		try {
			// The dispatcher is enabled with the negation of bStop. When enabling, the host list
			// is built if init has not succeeded, then sent again. Any failure is only logged.
			HttpDispatcher.getInstance().setEnable(!bStop);
			if(!bStop){
				if(!isInit){
					initHost();
				}
				HttpDispatcher.getInstance().setInitHost(hostList);
			}
		} catch (Throwable t) {
			if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
				TBSdkLog.e(TAG, "setStopHttpDns" + bStop + "failed", t);
			}
		}
	}

	public static boolean isSupportSpdyHost(DnsInfo dnsInfo) {
		// A null DnsInfo, as returned by a failed lookup, counts as no SPDY support.
		return dnsInfo == null ? false : dnsInfo.isSupportSpdy();
	}
	
	public static boolean isSupportSpdySslHost(DnsInfo dnsInfo) {
		return dnsInfo == null ? false : dnsInfo.isSupportSpdyCDN();
	}
	
	/**
	 * @return DnsInfo
	 * @see anetwork.channel.dns.DnsMgr.DnsInfo
	 */
	public static DnsInfo getDnsInfo(URL url) {
		DnsInfo dnsInfo = null;
		try {
			// Any error from StrategyCenter or from building the DnsInfo is caught and reported to
			// the caller as a null DnsInfo.
			List<IConnStrategy> IStrategyAdapter =StrategyCenter.getInstance().getConnStrategyListByHost(url.getHost());
			dnsInfo = new DnsInfo(IStrategyAdapter);

			if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
				StringBuilder builder = new StringBuilder(32);
				builder.append(" host:").append(url.getHost());
				builder.append(", dns info:").append(dnsInfo);
				TBSdkLog.d(TAG, builder.toString());
			}
		} catch (Throwable t) {
			TBSdkLog.w(TAG, "[getHttpDnsInfo] error. host:" + url.getHost(), t);
			dnsInfo = null;
		}
		return dnsInfo;
	}

	public static class DnsInfo {
		private List<IConnStrategy> list;

		public DnsInfo(List<IConnStrategy> list) {
			this.list = list;
		}
		/**
		 * Removes the first strategy of the given type from the shared list and returns it.
		 * Repeated calls therefore return successive matches and then null, and the support checks
		 * change once a type is used up.
		 */
		public IConnStrategy getStrategyByType(ConnType type) {
			for (ListIterator<IConnStrategy> it = list.listIterator(); it.hasNext();) {
				IConnStrategy strategy = it.next();
				if (strategy.getConnType() == type) {
					it.remove();
					return strategy;
				}
			}
			return null;
		}
		public boolean isSupportSpdy() {
			for (IConnStrategy adapter : list) {
				if (adapter.getConnType() == ConnType.SPDY) {
					return true;
				}
			}
			return false;
		}
		
		public IConnStrategy getSpdyCDNStrategy() {
			for (ListIterator<IConnStrategy> it = list.listIterator(); it.hasNext();) {
				IConnStrategy strategy = it.next();
				if (strategy.getConnType() == ConnType.SPDY_CDN_0RTT || strategy.getConnType() == ConnType.SPDY_CDN_1RTT) {
					it.remove();
					return strategy;
				}
			}
			return null;
		}
		/**
		 * Either CDN round-trip variant counts here. A plain SPDY entry does not.
		 */
		public boolean isSupportSpdyCDN() {
			for (IConnStrategy adapter : list) {
				if (adapter.getConnType() == ConnType.SPDY_CDN_0RTT || adapter.getConnType() == ConnType.SPDY_CDN_1RTT) {
					return true;
				}
			}
			return false;
		}
		@Override
		public String toString() {
			return list.toString();
		}
	}
}
