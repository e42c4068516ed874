/*
 * Supplies timing values in milliseconds for heartbeats, timeouts and reconnect delays, with a
 * separate set selected when isTest is true. Several reconnect delays pass a base value through
 * getRandomConnectInterval, which derives it from the device token.
 */
package org.android.agoo.message;

import com.pnf.dex2jar;

import org.android.agoo.util.MurmurHashUtil;

class MessageTime {
	private boolean isTest = false;
	private String deviceToken;

	MessageTime(boolean isTest, String deviceToken) {
		this.isTest = isTest;
		this.deviceToken = deviceToken;
	}

	long getHeartInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? 20000 : 300000;
	}

	long getCheckHeartInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? 20000 : 120000;
	}

	long getInitConnectInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? 1000 : 2000;
	}

	long getErrorConnectInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? this.getRandomConnectInterval(10000) : this.getRandomConnectInterval(20000);
	}

	long getScreenOnInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? this.getRandomConnectInterval(5000) : this.getRandomConnectInterval(15000);
	}

	long getNetworkChanageConnectInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Here the test value (5000) is larger than the production base (3000).
		return this.isTest ? this.getRandomConnectInterval(5000) : this.getRandomConnectInterval(3000);
	}

	/**
	 * Results below 2000 are raised to 2000, so every value derived here is at least 2000 ms.
	 */
	long getRandomConnectInterval(long baseTime) {
		long time = MurmurHashUtil.getRandom(baseTime, this.deviceToken);
		return time > 2000 ? time : 2000;
	}

	public long getConnectTimeout() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? 5000 : 40000;
	}

	long getNetworkErrorConnectInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? 10000 : 20000;
	}

	long getMaxConnectInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// 10*60*1000 = 600,000 ms in test, and 60*60*1000 = 3,600,000 ms otherwise.
		return this.isTest ? 10 * 60 * 1000 : 60 * 60 * 1000;
	}

	long getHeartMinInterval() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return this.isTest ? 30000 : 60000;
	}
}
