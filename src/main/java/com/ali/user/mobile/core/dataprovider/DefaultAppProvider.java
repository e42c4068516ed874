/*
 * Provider used when the app supplies a Context. It reads the IMEI and IMSI from TelephonyManager
 * once, at construction. It adds setters for the app key and auth code and reports every degrade
 * flag as false.
 */
package com.ali.user.mobile.core.dataprovider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;

/**
 * The default AppProvider used to get app related data
 *
 */
public class DefaultAppProvider extends DataProvider{
    
    public DefaultAppProvider(Context context) {
        this.context = context;
            // Any exception, such as a denied phone permission or a null TelephonyManager, is
            // printed and leaves Imei and Imsi null.
            try {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                Imei = tm.getDeviceId();
                Imsi = tm.getSubscriberId();
            } catch (Exception e) {                
                e.printStackTrace();
            }
    }

    @SuppressLint("NewApi")
	@Override
    public String getAppkey() {
        // Logs only whether appKey is set, never its value, and only when Debuggable.isDebug() is
        // true. The field is returned either way.
        if (Debuggable.isDebug()){
            if (appKey != null) {
                AliUserLog.e("AppProvider", "appKey is set");
            }else{
                AliUserLog.e("AppProvider", "appKey is null");
            }
        }
        return appKey;
    }

    /**
     * All four degrade checks return a fixed false here, and subclasses can override them.
     */
    public boolean isAPDIDDegrade() {
        return false;
    }

    public boolean isFindPWDDegrade() {
        return false;
    }

    public boolean isAPSEDegrade() {
        return false;
    }

    public boolean isReportDegrade(){
        return false;
    }
    
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * direct update authCode
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
