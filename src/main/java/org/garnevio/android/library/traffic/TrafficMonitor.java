package org.garnevio.android.library.traffic;

/**
 * Holds mobile and wifi running totals; all access goes through synchronized(this).
 */
public class TrafficMonitor {
	private TrafficCounter mobileCounter = null;
	private TrafficCounter wifiCounter = null;

	/**
	 * One snapshot shared by both networks, so each delta covers the time since the last record on
	 * either network.
	 */
	private TrafficCounter lastSnapshot = null;

	public TrafficMonitor() {
		mobileCounter = new TrafficCounter();
		wifiCounter = new TrafficCounter();
	}

	/**
	 * get current mobile counter traffic counter total.
	 * 
	 * @return the rx plus the tx.
	 */
	public long getMobileTotal() {
		synchronized (this) {
			return null != mobileCounter ? mobileCounter.getTotal() : 0;
		}
	}

	/**
	 * get current wifi counter traffic counter total.
	 * 
	 * @return the rx plus the tx.
	 */
	public long getWifiTotal() {
		synchronized (this) {
			return null != wifiCounter ? wifiCounter.getTotal() : 0;
		}
	}

	public long getMobileRx() {
		synchronized (this) {
			return null != mobileCounter ? mobileCounter.getRx() : 0;
		}
	}

	public long getMobileTx() {
		synchronized (this) {
			return null != mobileCounter ? mobileCounter.getTx() : 0;
		}
	}

	public long getWifiRx() {
		synchronized (this) {
			return null != wifiCounter ? wifiCounter.getRx() : 0;
		}
	}

	public long getWifiTx() {
		synchronized (this) {
			return null != wifiCounter ? wifiCounter.getTx() : 0;
		}
	}

	/**
	 * Record current bytes, put it in the mobile traffic item.
	 * 
	 * @param pTrafficItem
	 *            TrafficCounter, traffic item, in the mobile network.
	 */
	public void recordMobile(TrafficCounter pTrafficItem) {
		synchronized (this) {
			if (null != pTrafficItem) {
				// Comparison.
				if (lastSnapshot != null) {
					long rxDelta = pTrafficItem.getRx() - lastSnapshot.getRx();
					long txDelta = pTrafficItem.getTx() - lastSnapshot.getTx();
					// Make sure the result got is correct, then apply it,
					// otherwise, we cannot record the flow
					// correctly.
					// Each direction is added to the running total on its own.
					if (rxDelta > 0) {
						mobileCounter.setRx(mobileCounter.getRx() + rxDelta);
					}
					if (txDelta > 0) {
						mobileCounter.setTx(mobileCounter.getTx() + txDelta);
					}
				}

				// Save the snapshoot, for further process.
				lastSnapshot = pTrafficItem;
			}
		}
	}

	/**
	 * Record current bytes, put it to the wifi traffic item.
	 * 
	 * @param pTrafficItem
	 *            TrafficCounter of the wifi.
	 */
	public void recordWifi(TrafficCounter pTrafficItem) {
		synchronized (this) {
			if (null != pTrafficItem) {
				// Comparison.
				if (lastSnapshot != null) {
					long rxDelta = pTrafficItem.getRx() - lastSnapshot.getRx();
					long txDelta = pTrafficItem.getTx() - lastSnapshot.getTx();

					// Make sure the result got is correct, then apply it,
					// otherwise, we cannot record the flow
					// correctly.
					if (rxDelta > 0) {
						wifiCounter.setRx(wifiCounter.getRx() + rxDelta);
					}
					if (txDelta > 0) {
						wifiCounter.setTx(wifiCounter.getTx() + txDelta);
					}
				}

				// Save the snapshoot, for further process.
				lastSnapshot = pTrafficItem;
			}
		}
	}

	/**
	 * Clear all.
	 */
	public void clear() {
		synchronized (this) {
			if (null != mobileCounter) {
				mobileCounter.setRx(0);
				mobileCounter.setTx(0);
			}

			if (null != wifiCounter) {
				wifiCounter.setRx(0);
				wifiCounter.setTx(0);
			}

			// Clearing the snapshot makes the next record a baseline only.
			lastSnapshot = null;
		}
	}
}
