/*
 * Holds two configuration values, a rebate proportion and a minimum amount, both stored as text
 * that callers must parse before computing; each stays null until set.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class ZtAPPConfigModel implements Serializable{
    
	private static final long serialVersionUID = 2748759824452100203L;
	//返利比例
	 private String rebateProportion;

     //最小金额
     private String miniAmount;

     public String getRebateProportion() {
		return rebateProportion;
	}

	public void setRebateProportion(String rebateProportion) {
		this.rebateProportion = rebateProportion;
	}

	public String getMiniAmount() {
		return miniAmount;
	}

	public void setMiniAmount(String miniAmount) {
		this.miniAmount = miniAmount;
	}

}
