/*
 * Declares the contract for a login session store. It has string getters and setters for user
 * identity and tokens, and a flag for whether a comment token was used. It also has clearing
 * operations of different scope, cookie injection across domains, a clear-session broadcast that
 * reports success, and an expiry time with a validity check. Storage and the meaning of validity
 * are left to the implementer.
 */
package dorsarix.palm.android.utils.loginSDK;

public interface ISession
{
  abstract String getEcode();
  abstract String getOldNick();
  abstract String getHeadPicLink();
  abstract String getLoginTime();
  abstract String getLoginToken();
  abstract String getNick();
  abstract String getSid();
  abstract String getOldSid();
  abstract String getSsoToken();
  abstract String getUserId();
  abstract String getUserName();
  abstract void setEcode(String user);
  abstract void setHeadPicLink(String user);
  abstract void setLoginTime(String user);
  abstract void setLoginToken(String user);
  abstract void setNick(String user);
  abstract void setSid(String user);
  abstract void setSsoToken(String user);
  abstract void setUserId(String user);
  abstract void setUserName(String user);
  abstract void setCommentTokenUsed(boolean ifused);
  abstract boolean isCommentTokenUsed();
  abstract void clearSessionInfo();
  abstract void clearSessionOnlyCookie();
  abstract void clearAutoLoginInfo();
  /**
   * Cookie strings and target domains come as two separate arrays.
   */
  abstract void injectCookie(String[] cookies, String[] domains);
  abstract boolean sendClearSessionBroadcast();
  abstract long getSessionExpiredTime();
  abstract void setSessionExpiredTime(long time);
  abstract boolean checkSessionValid();
  abstract String getLastEvent();
  abstract void setLastEvent(String lastEvent);
  
  
}
