/*
 * Serializable prepaid offer of a number: the offer name and its detail lines (name and value each).
 */
package dorsarix.palm.android.model;

import java.io.Serializable;
import java.util.Arrays;

public class PrepayInfo implements Serializable{

	private static final long serialVersionUID = 7106229347820183716L;
	private String offerName; // 预付费款项名称
	private PrepayInfoItem[] items; // 款项明细

	public String getOfferName() {
		return offerName;
	}
	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}
	public PrepayInfoItem[] getItems() {
		return items;
	}
	public void setItems(PrepayInfoItem[] items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "PrepayInfo [offerName=" + offerName + ", items=" + Arrays.toString(items) + "]";
	}
}
