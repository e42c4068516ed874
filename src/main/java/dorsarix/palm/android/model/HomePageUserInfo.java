/*
 * Serializable user profile for the home page. It holds nick, province and city names, a state
 * string and a new-active-user flag, with a toString for logging.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class HomePageUserInfo implements Serializable{

	private static final long serialVersionUID = 4212344193118853570L;
	
	private String nick;
	private String provName;
	private String cityName;
	/**
	 * The accessors are isNewActiveUser and setNewActiveUser, so a mapper that follows bean naming
	 * sees the property newActiveUser rather than the field name.
	 */
	private boolean isNewActiveUser = false; // 默认为 false
	private String state;
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getProvName() {
		return provName;
	}
	public void setProvName(String provName) {
		this.provName = provName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public boolean isNewActiveUser() {
		return isNewActiveUser;
	}
	public void setNewActiveUser(boolean isNewActiveUser) {
		this.isNewActiveUser = isNewActiveUser;
	}
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	@Override
	public String toString() {
		return "HomePageUserInfo [nick=" + nick + ", provName=" + provName + ", cityName=" + cityName + ", isNewActiveUser=" + isNewActiveUser + ", state=" + state + "]";
	}
	
	

}
