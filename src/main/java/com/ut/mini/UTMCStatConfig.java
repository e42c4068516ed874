/*
 * Holds process-wide statistics settings in one eagerly created instance: app key and secret,
 * channel, context, a security-SDK flag, and the current and long-lived user id and nick.
 * Long-lived values are saved in the UTMCBase shared preferences as Base64 of their UTF-8 bytes
 * and are read back when a context is set. Setting the context or the key requests a log transfer
 * once both an app key and a context exist, so the two may be set in either order.
 */
package com.ut.mini;

import android.content.Context;
import android.content.SharedPreferences;

import com.pnf.dex2jar;
import com.ut.mini.util.Base64Codec;
import com.ut.mini.util.StringUtil;
import com.ut.mini.core.UTMCLogTransferMain;
import com.ut.mini.log.UTMCLogger;

import java.io.UnsupportedEncodingException;

public class UTMCStatConfig
{
  private static UTMCStatConfig s_instance = new UTMCStatConfig();
  private String mAppSecret = null;
  private String mAppkey = null;
  private String mChannel = null;
  private Context mContext = null;
  private boolean mIsSecuritySDKSupportOn = false;
  private String mLUserid = null;
  private String mLUsernick = null;
  private String mUserid = null;
  private String mUsernick = null;
  
  private UTMCStatConfig() {}
  
  private void _ActiveTransder()
  {
    dex2jar.setFlag(dex2jar.isFlagSet() ? 1 : 0);
    // Runs on every setContext and setKey call, so a transfer can be requested more than once.
    if ((this.mAppkey != null) && (this.mContext != null)) {
      UTMCLogTransferMain.getInstance().transferLog(null);
    }
  }
  
  private void _setUserid(String userid)
  {
    dex2jar.setFlag(dex2jar.isFlagSet() ? 1 : 0);
    this.mUserid = userid;
    // The current id may be cleared, but the long-lived id keeps the last non-empty value: setting
    // "a" and then an empty id leaves mLUserid as "a".
    if (!StringUtil.isEmpty(userid)) {
      this.mLUserid = userid;
    }
    if ((!StringUtil.isEmpty(userid)) && (this.mContext != null)) {
      try
      {
        SharedPreferences preferences = this.mContext.getSharedPreferences("UTMCBase", 0);
        // Flag 2 matches the decode call in setContext, so stored values round-trip; commit writes
        // synchronously.
        preferences.edit().putString("_luid", new String(Base64Codec.encode(userid.getBytes("UTF-8"), 2))).commit();
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private void _setUsernick(String usernick)
  {
    dex2jar.setFlag(dex2jar.isFlagSet() ? 1 : 0);
    this.mUsernick = usernick;
    // Same rules as _setUserid, stored under the _lun key.
    if (!StringUtil.isEmpty(usernick)) {
      this.mLUsernick = usernick;
    }
    if ((!StringUtil.isEmpty(usernick)) && (this.mContext != null)) {
      try
      {
        SharedPreferences preferences = this.mContext.getSharedPreferences("UTMCBase", 0);
        preferences.edit().putString("_lun", new String(Base64Codec.encode(usernick.getBytes("UTF-8"), 2))).commit();
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static UTMCStatConfig getInstance()
  {
    return s_instance;
  }
  
  public String getAppSecret()
  {
    return this.mAppSecret;
  }
  
  public String getAppkey()
  {
    return this.mAppkey;
  }
  
  public String getChannel()
  {
    return this.mChannel;
  }
  
  public Context getContext()
  {
    return this.mContext;
  }
  
  public String getLongLoginUsernick()
  {
    return this.mLUsernick;
  }
  
  /**
   * Returns the last non-empty user id, which may come from preferences rather than from this
   * session.
   */
  public String getLongLoingUserid()
  {
    return this.mLUserid;
  }
  
  public String getUserid()
  {
    return this.mUserid;
  }
  
  public String getUsernick()
  {
    return this.mUsernick;
  }
  
  public boolean isSecuritySDKSupportOn()
  {
    return this.mIsSecuritySDKSupportOn;
  }
  
  public void setChannel(String channel)
  {
    this.mChannel = channel;
  }
  
  public void setContext(Context context)
  {
    dex2jar.setFlag(dex2jar.isFlagSet() ? 1 : 0);
    // A null context keeps the previous one but still tries the transfer below.
    if (context != null)
    {
      this.mContext = context;
      SharedPreferences preferences = this.mContext.getSharedPreferences("UTMCBase", 0);
      String str = preferences.getString("_lun", "");
      // If updateUserAccount ran before any context existed, its values were not saved, so older
      // stored values here replace them.
      if (!StringUtil.isEmpty(str)) {
        try
        {
          this.mLUsernick = new String(Base64Codec.decode(str.getBytes(), 2), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
      str = preferences.getString("_luid", "");
      if (!StringUtil.isEmpty(str)) {
        try
        {
          this.mLUserid = new String(Base64Codec.decode(str.getBytes(), 2), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }
    _ActiveTransder();
  }
  
  public void setKey(String appkey, String appSecret)
  {
    this.mAppkey = appkey;
    this.mAppSecret = appSecret;
    _ActiveTransder();
  }
  
  public void turnOnDebug()
  {
    UTMCLogger.setDebug(true);
  }
  
  public void turnOnSecuritySDKSupport(String appkey)
  {
    // This also sets the app key, but unlike setKey it starts no transfer and leaves the secret
    // unchanged.
    this.mIsSecuritySDKSupportOn = true;
    this.mAppkey = appkey;
  }
  
  public void updateUserAccount(String usernick, String userid)
  {
    // The nick is set before the id; each is saved only when it is non-empty and a context exists.
    _setUsernick(usernick);
    _setUserid(userid);
  }
}
