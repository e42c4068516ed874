/*
 * Serializable record of one free resource allowance: its name, used and unused amounts, unit,
 * type and charge, all as unparsed strings, with a toString for logging.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class FreeResInfo implements Serializable{
	
	private static final long serialVersionUID = -4764601774299437709L;
	
	private String resName;
	/**
	 * Used and unused amounts are kept separately as given; nothing here checks that they add up
	 * or are numeric.
	 */
	private String resUsed;
	private String resUnUsed;
	private String resUnit;
	private String resType;
	private String charge;
	

	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getResUsed() {
		return resUsed;
	}
	public void setResUsed(String resUsed) {
		this.resUsed = resUsed;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	
	public String getResUnUsed() {
		return resUnUsed;
	}
	public void setResUnUsed(String resUnUsed) {
		this.resUnUsed = resUnUsed;
	}
	
	public String getResUnit() {
		return resUnit;
	}
	public void setResUnit(String resUnit) {
		this.resUnit = resUnit;
	}
	public String getResType() {
		return resType;
	}
	public void setResType(String resType) {
		this.resType = resType;
	}
	/**
	 * Prints the fields in a different order from their declaration, with resUnUsed last.
	 */
	@Override
	public String toString() {
		return "FreeResInfo [resName=" + resName + ", resUnit=" + resUnit + ", resType=" + resType + ", resUsed=" + resUsed + ", charge=" + charge + ", resUnUsed=" + resUnUsed + "]";
	}

}
