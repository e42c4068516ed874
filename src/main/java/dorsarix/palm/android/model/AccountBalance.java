/*
 * Serializable holder for three account balance figures, each kept as an unparsed string, with a
 * toString that prints all three for logging.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class AccountBalance implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 8135699608658790728L;
	
	private String balance;
	private String realBalance;
	private String blockBalance;

	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getRealBalance() {
		return realBalance;
	}
	public void setRealBalance(String realBalance) {
		this.realBalance = realBalance;
	}
	
	public String getBlockBalance() {
		return blockBalance;
	}
	public void setBlockBalance(String blockBalance) {
		this.blockBalance = blockBalance;
	}
	@Override
	public String toString() {
		return "AccountBalance [balance=" + balance + ", realBalance=" + realBalance + ", blockBalance=" + blockBalance + "]";
	}

}
