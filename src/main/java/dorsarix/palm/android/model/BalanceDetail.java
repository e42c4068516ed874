/*
 * Serializable monthly statement holding balance, income and outgoing totals as strings, plus
 * arrays of IncomeRec and OutgoRec entries. toString expands both arrays element by element
 * through their own toString.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;
import java.util.Arrays;

public class BalanceDetail implements Serializable{
	
	private static final long serialVersionUID = -5356160950269616152L;
	
	private String month;
	private String realBalance;
	private String realIncomeAmount;
	
	/**
	 * This field is deprecated, but it is still set, serialized and printed by toString.
	 */
	@Deprecated
	private String incomeAmount;
	private String preMonthBalance;
	private String outgoAmount;
	/**
	 * The arrays are stored and returned by reference, not copied, so callers share them. Either
	 * may be null, which Arrays.toString prints as null.
	 */
	private IncomeRec[] incomeRec;
	private OutgoRec[] outgoRec;
	public String getRealBalance() {
		return realBalance;
	}
	public void setRealBalance(String realBalance) {
		this.realBalance = realBalance;
	}
	public String getRealIncomeAmount() {
		return realIncomeAmount;
	}
	public void setRealIncomeAmount(String realIncomeAmount) {
		this.realIncomeAmount = realIncomeAmount;
	}
	
	@Deprecated
	public String getIncomeAmount() {
		return incomeAmount;
	}
	public void setIncomeAmount(String incomeAmount) {
		this.incomeAmount = incomeAmount;
	}
	public String getPreMonthBalance() {
		return preMonthBalance;
	}
	public void setPreMonthBalance(String preMonthBalance) {
		this.preMonthBalance = preMonthBalance;
	}
	public String getOutgoAmount() {
		return outgoAmount;
	}
	public void setOutgoAmount(String outgoAmount) {
		this.outgoAmount = outgoAmount;
	}
	public IncomeRec[] getIncomeRec() {
		return incomeRec;
	}
	public void setIncomeRec(IncomeRec[] incomeRec) {
		this.incomeRec = incomeRec;
	}
	public OutgoRec[] getOutgoRec() {
		return outgoRec;
	}
	public void setOutgoRec(OutgoRec[] outgoRec) {
		this.outgoRec = outgoRec;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	/**
	 * Lists the month first, then the totals, then each array's elements.
	 */
	@Override
	public String toString() {
		return "BalanceDetail [month=" + month + ", realBalance=" + realBalance + ", realIncomeAmount=" + realIncomeAmount + ", incomeAmount=" + incomeAmount + ", preMonthBalance=" + preMonthBalance + ", outgoAmount="
		+ outgoAmount + ", incomeRec=" + Arrays.toString(incomeRec) + ", outgoRec=" + Arrays.toString(outgoRec) + "]";
	}
	
}
