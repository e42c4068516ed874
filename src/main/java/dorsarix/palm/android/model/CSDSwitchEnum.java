/*
 * Five switch kinds, each carrying a string equal to its constant name. getEntrance returns it,
 * and setEntrance changes it for every user of that constant.
 */
package dorsarix.palm.android.model;

public enum CSDSwitchEnum {
	Call("Call"), Sms("Sms"), Data("Data"),IDD("IDD"),IR("IR");

	private String swithType;

	public String getEntrance() {
		return swithType;
	}

	public void setEntrance(String entrance) {
		this.swithType = entrance;
	}

	private CSDSwitchEnum(String entrance) {
		this.swithType = entrance;
	}
}
