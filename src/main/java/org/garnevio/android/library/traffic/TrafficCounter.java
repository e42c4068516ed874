/*
 * Holds one received and one transmitted byte count; getTotal returns their sum.
 */
package org.garnevio.android.library.traffic;

public class TrafficCounter {

	private long tx = 0;
	private long rx = 0;

	public long getTx() {
		return this.tx;
	}

	public void setTx(long value) {
		tx = value;
	}

	public long getRx() {
		return rx;
	}

	public void setRx(long value) {
		rx = value;
	}

	public long getTotal() {
		return rx + tx;
	}
}
