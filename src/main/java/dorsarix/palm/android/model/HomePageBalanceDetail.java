/*
 * Serializable summary of the balance shown on the home page: real balance, outgoing amount and a
 * minimum amount, each kept as a string exactly as received, with a toString listing all three.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class HomePageBalanceDetail implements Serializable{
 
	private static final long serialVersionUID = -6960709558957895172L;
    private String realBalance;
    private String outgoAmount;
    /**
     * Stored as text, so any comparison with realBalance needs parsing first.
     */
    private String minimumAmount;
    
	public String getRealBalance() {
		return realBalance;
	}
	public void setRealBalance(String realBalance) {
		this.realBalance = realBalance;
	}
	public String getOutgoAmount() {
		return outgoAmount;
	}
	public void setOutgoAmount(String outgoAmount) {
		this.outgoAmount = outgoAmount;
	}
	public String getMinimumAmount() {
		return minimumAmount;
	}
	public void setMinimumAmount(String minimumAmount) {
		this.minimumAmount = minimumAmount;
	}
	@Override
	public String toString() {
		
		return "HomePageBalanceDetail [realBalance=" + realBalance + ", outgoAmount=" + outgoAmount + ", minimumAmount=" + minimumAmount + "]";
	}
    
    
}
