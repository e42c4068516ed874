/*
 * Holds one user session's sid, ecode, nick, user ID and token as plain strings, set and read
 * through accessors.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class UserSessionInfo implements Serializable{

    private static final long serialVersionUID = 3554142814111967492L;

    private String sid;
    
    private String ecode;
    
    private String nick;
    
    private String userID;
    
    private String token;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Writes sid and token out in full, so any log line built from this object carries both
     * session values.
     */
    @Override
    public String toString() {
        return "UserSessionInfo [sid=" + sid + ", ecode=" + ecode + ", nick=" + nick + ", userID=" + userID + ", token="
                + token + "]";
    }
    
}
