/*
 * Holds the gateway URLs as static fields that setGWUrl switches together by environment code. A
 * private SharedPreferences file remembers the last code and an optional stored unit gateway URL.
 * The getters return the field initializers until setGWUrl runs. Moving to a different code
 * deletes the stored unit URL, so it does not carry over between environments. getTbUnitGw and
 * isTaobaoGW read that stored URL and fall back to TAOBAOGW.
 */
package com.ali.user.mobile.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;

public class GWUrlConfig {
    private static final String UNIT_GW_URL_SP = "unitGwUrlSp";
    private static final String KEY_TB_UNIT_GW_URL = "keyTbUnitGwUrl";
    private static final String KEY_GW_URL_INDEX = "keyGwUrlIndex";
    
    private static String TAOBAOGW = "http://gw1.example/mgw.htm";
    private static String ALIPAYGW = "http://gw2.example:7002/mgw.htm";
    private static String MOBILEGW = "https://gw3.example/mgw.htm";
    private static String BINDURL = "http://gw4.example/accountbind/accountbind.htm";
    
    public static void setGWUrl(int envType){
        // A stored index of -1 means no index has been saved yet, so on the first call only the
        // index is written. Example: stored 3 and envType 0 removes the unit URL and stores 0.
        // Stored 0 and envType 0 writes nothing.
        int index = getGwUrlIndex();
        if (index != envType) {
            if (index != -1) {
                removeTbUnitGw();
            }
            setGwUrlIndex(envType);
        }
        // An envType outside 0 to 4 is still saved as the index but leaves all four URLs
        // unchanged.
        switch (envType) {
            case 0:
                ALIPAYGW = "http://gw5.example/mgw.htm";
                TAOBAOGW = "http://gw5.example/mgw.htm";
                MOBILEGW = "http://gw6.example/mgw.htm";
                BINDURL = "http://gw4.example/accountbind/accountbind.htm";
                break;
            case 1:
                ALIPAYGW = "http://gw2.example:7002/mgw.htm";
                TAOBAOGW = "http://gw7.example/mgw.htm";
                MOBILEGW = "http://gw6.example/mgw.htm";
                BINDURL = "http://gw4.example/accountbind/accountbind.htm";
                break;
            case 2:
                ALIPAYGW = "http://gw8.example/mgw.htm";
                TAOBAOGW = "http://gw8.example/mgw.htm";
                MOBILEGW = "https://gw3.example/mgw.htm";
                BINDURL = "http://gw4.example/accountbind/accountbind.htm";
                break;
            case 3:
                ALIPAYGW = "http://gw9.example/mgw.htm";
                TAOBAOGW = "http://gw1.example/mgw.htm";
                MOBILEGW = "https://gw3.example/mgw.htm";
                BINDURL = "http://gw4.example/accountbind/accountbind.htm";
                break;
            case 4:
                ALIPAYGW = "http://gw10.example/mgw.htm";
                TAOBAOGW = "http://gw10.example/mgw.htm";
                MOBILEGW = "http://gw11.example/mgw.htm";
                BINDURL = "http://gw4.example/accountbind/accountbind.htm";
                break;
        }
    }

    /**
     * Returns the same field as getTaobaoLoginGWUrl.
     */
    public static String getGWUrl(){
        return TAOBAOGW;
    }

    public static String getAlipayLoginGWUrl(){    	    	
        return ALIPAYGW;
    }

    public static String getTaobaoLoginGWUrl(){
        return TAOBAOGW;
    }

    /**
     * A null url gives false, since neither equals call matches null.
     */
    public static boolean isTaobaoGW(String url) {
        String tbUnitGw = getTbUnitGw();
        return TAOBAOGW.equals(url) || (tbUnitGw != null && tbUnitGw.equals(url));
    }

    public static String getTbUnitGw() {
    	String returnStr;
    	// Without a context, or with no stored value, the current TAOBAOGW is returned instead of
    	// null.
    	Context mContext = DataProviderFactory.getApplicationContext();
    	if(mContext == null){
    		returnStr = TAOBAOGW;
    	}else{
	        SharedPreferences sharedPreferences = mContext.getSharedPreferences(UNIT_GW_URL_SP,
	                Context.MODE_PRIVATE);
	        String gwUrl = sharedPreferences.getString(KEY_TB_UNIT_GW_URL, null);
	        returnStr = (gwUrl != null) ? gwUrl : TAOBAOGW;
    	}
        return returnStr;
    }

    public static void setTbUnitGw(String gwUrl) {
        // The write is committed synchronously. Unlike getTbUnitGw, this method and the other
        // preference helpers do not check for a null context and throw NullPointerException when
        // none is available.
        SharedPreferences sharedPreferences = DataProviderFactory.getApplicationContext().getSharedPreferences(UNIT_GW_URL_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TB_UNIT_GW_URL, gwUrl);
        editor.commit();
    }
    
    private static void removeTbUnitGw() {
        SharedPreferences sharedPreferences = DataProviderFactory.getApplicationContext().getSharedPreferences(UNIT_GW_URL_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TB_UNIT_GW_URL);
        editor.commit();
    }

    public static String getMobileGW() {
    	return MOBILEGW;
    }
    
    public static String getBindUrl() {
        return BINDURL;
    }
    
    private static int getGwUrlIndex() {
        SharedPreferences sharedPreferences = DataProviderFactory.getApplicationContext().getApplicationContext()
                .getSharedPreferences(UNIT_GW_URL_SP, Context.MODE_PRIVATE);
        // Returns -1 when no index has ever been stored.
        int index = sharedPreferences.getInt(KEY_GW_URL_INDEX, -1);
        return index;
    }

    private static void setGwUrlIndex(int index) {
        SharedPreferences sharedPreferences = DataProviderFactory.getApplicationContext().getSharedPreferences(UNIT_GW_URL_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_GW_URL_INDEX, index);
        editor.commit();
    }
}
