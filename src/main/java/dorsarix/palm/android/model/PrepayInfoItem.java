/*
 * Serializable detail line of a PrepayInfo: item name and value as strings.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

/**
 * One name and value line of a prepaid offer; both fields stay null until set, and no setter
 * checks its input.
 */
public class PrepayInfoItem implements Serializable{

	private static final long serialVersionUID = -3048766735166521990L;
	private String itemName;
	private String itemValue;

	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	/**
	 * PrepayInfo's toString prints its items through Arrays.toString, so this text appears inside
	 * the offer's text.
	 */
	@Override
	public String toString() {
		return "PrepayInfoItem [itemName=" + itemName + ", itemValue=" + itemValue + "]";
	}
}
