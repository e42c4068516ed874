/*
 * Serializable entry for one income transaction, holding its date, amount, type and offer name as
 * strings; BalanceDetail keeps an array of these.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class IncomeRec implements Serializable{
	
	private static final long serialVersionUID = -2321240107683863439L;
	private String transDate; // 交易时间
	private String amount; // 交易金额
	private String transType; // 交易类型
	private String offerName;
	
	
	public String getTransDate() {
		return transDate;
	}
	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTransType() {
		return transType;
	}
	public void setTransType(String transType) {
		this.transType = transType;
	}
	public String getOfferName() {
		return offerName;
	}
	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}
	
	/**
	 * Prints all four fields; BalanceDetail.toString calls this for each array element.
	 */
	@Override
	public String toString() {
		return "IncomeRec [transDate=" + transDate + ", amount=" + amount + ", transType=" + transType + ", offerName=" + offerName + "]";
	}
}
