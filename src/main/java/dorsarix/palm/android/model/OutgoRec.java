/*
 * Serializable entry for one outgoing charge of a month, its item name and total fee as strings;
 * BalanceDetail keeps an array of these.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class OutgoRec implements Serializable{

	private static final long serialVersionUID = 4417920566105843101L;
	private String itemName; // 费用项目
	private String totalFee; // 费用金额

	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	@Override
	public String toString() {
		return "OutgoRec [itemName=" + itemName + ", totalFee=" + totalFee + "]";
	}
}
