package org.garnevio.android.library.traffic;

import android.content.Context;

import org.garnevio.android.library.connection.OnConnectionChangeListener;
import org.garnevio.android.utils.StringUtils;

/**
 * It's a wrapper of the {@link TrafficMonitor}, handles the {@link OnConnectionChangeListener}. It provides
 * a series value from the {@link TrafficMonitor}.
 *
 */
public class TrafficTracker implements OnConnectionChangeListener{

	private TrafficMonitor monitor = new TrafficMonitor();
	/**
	 * Empty until the first connection change, so recordTraffic ignores finish() and reset()
	 * called before it.
	 */
	private String lastAccess = "";
	private int uid = 0;
	
	/**
	 * Set the uid, for reading the data from system.
	 * @param userId int user-id.
	 */
	public void setUid(int userId) {
		this.uid = userId;
	}

	public void finish() {
		TrafficCounter l = UidTraffic.snapshot(uid);
		recordTraffic(false, lastAccess, l);
	}

	/**
	 * Reset traffic record value.
	 */
	public void reset() {
		monitor.clear();
		TrafficCounter l = UidTraffic.snapshot(uid);
		recordTraffic(false, lastAccess, l);
	}

	@Override
	public void onConnectionChange(Context context, String aAccess, String aAccessSubType) {
		// Snapshot is taken before lastAccess changes, so traffic since the previous change is
		// credited to the old network.
		TrafficCounter l = UidTraffic.snapshot(uid);

		if (null != l) {
			if (!StringUtils.isEmpty(this.lastAccess)) {
				recordTraffic(false, this.lastAccess, l);
			} else {
				// From nothing
				recordTraffic(false, aAccess, l);
			}
		}

		this.lastAccess = aAccess;
	}

	/**
	 * Access type "Wi-Fi" goes to wifi; every other non-empty type counts as mobile. With
	 * aIsPageFinish true nothing is recorded.
	 */
	private void recordTraffic(boolean aIsPageFinish, String access, TrafficCounter l) {
		if (null != l) {
			if (StringUtils.isEmpty(access)) {
				return;
			}

			if (access.equals("Wi-Fi")) {
				if (!aIsPageFinish) {
					monitor.recordWifi(l);
				}
			} else {
				if (!aIsPageFinish) {
					monitor.recordMobile(l);
				}
			}
		}

	}

	public long getMobileTotal() {
		return monitor.getMobileTotal();
	}

	public long getWifiTotal() {
		return monitor.getWifiTotal();
	}

	public long getMobileRx() {
		return monitor.getMobileRx();
	}

	public long getMobileTx() {
		return monitor.getMobileTx();
	}

	public long getWifiRx() {
		return monitor.getWifiRx();
	}

	public long getWifiTx() {
		return monitor.getWifiTx();
	}

}
