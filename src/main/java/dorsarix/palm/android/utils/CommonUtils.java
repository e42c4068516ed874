/*
 * Gathers app-wide helpers that all read the application context held in DorsaRixApplication:
 * version and device details, network classification, update decisions, environment-dependent
 * settings and page addresses, a reversible XOR-to-hex string encoding, back-key and double-click
 * guards, and logout. Most environment methods parse the mtop_env string resource as an int and
 * map 0, 1, 2 and any other value to matching enum constants, store keys or hosts, so they depend
 * on that resource holding a number. The static fields exitTime and lastClickTime are shared by
 * every caller. TTID is built during class initialization, so the application context must already
 * exist when this class is first used.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetAppVersionResponseData;
import dorsarix.palm.android.network.MtopAtlasGetBaseUpdateListResponseData;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.util.PhoneInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.ByteBuffer;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

import org.android.agoo.client.Mode;

public class CommonUtils {
	private static MyLogger logger =MyLogger.getLogger(CommonUtils.class.getName());
	

	

	/**
	 * Built once when the class loads, as ttid@group_version from two string resources and the
	 * installed version name. If the version lookup fails, string concatenation turns the null
	 * into the text null. loginOut passes it when obtaining the Mtop instance.
	 */
	public static String TTID = DorsaRixApplication.mAppContext.getString(R.string.ttid)+"@"+DorsaRixApplication.mAppContext.getString(R.string.group)+"_"+getVersion_number();// 渠道号
	/**
	 * Window in milliseconds within which a second back press finishes the activity in
	 * handleBackKey.
	 */
	public static int EXIT_TIME = 2000;
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * falls outside the window.
	 */
	private static long exitTime = 0;
	
	/**
	 * 获取当前本地apk的版本
	 * 
	 * @return
	 */
	public static String getVersion_number() {
		// 获取packagemanager的实例
		PackageManager packageManager = DorsaRixApplication.mAppContext
				.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		// Looks up this app's own package with no extra flags. On NameNotFoundException the method
		// prints the trace and returns null instead of throwing.
		try {
			packInfo = packageManager.getPackageInfo(
					DorsaRixApplication.mAppContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		String version = packInfo.versionName;
		return version;
	}

	public static int getSDKLevle() {
		return android.os.Build.VERSION.SDK_INT;
	}
	/**
	 * Returns the device model name cut to its first 20 characters; shorter names come back
	 * unchanged.
	 */
	public static String getHstype() {
		String strMODEL = "";
		if (android.os.Build.MODEL.length() > 20) {
			strMODEL = android.os.Build.MODEL.substring(0, 20);
		} else {
			strMODEL = android.os.Build.MODEL;
		}
		return strMODEL;

	}
	/**
	 * These mirror the TelephonyManager network-type codes. The switches below compare
	 * getNetworkType() against them, so each value must keep matching the platform numbering.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0;
	public static final int NETWORK_TYPE_GPRS = 1;
	public static final int NETWORK_TYPE_EDGE = 2;
	public static final int NETWORK_TYPE_UMTS = 3;
	public static final int NETWORK_TYPE_CDMA = 4;
	public static final int NETWORK_TYPE_EVDO_0 = 5;
	public static final int NETWORK_TYPE_EVDO_A = 6;
	public static final int NETWORK_TYPE_1xRTT = 7;
	public static final int NETWORK_TYPE_HSDPA = 8;
	public static final int NETWORK_TYPE_HSUPA = 9;
	public static final int NETWORK_TYPE_HSPA = 10;
	public static final int NETWORK_TYPE_IDEN = 11;
	public static final int NETWORK_TYPE_EVDO_B = 12;
	public static final int NETWORK_TYPE_LTE = 13;
	public static final int NETWORK_TYPE_EHRPD = 14;
	public static final int NETWORK_TYPE_HSPAP = 15;
	
	
	/**
	 * 判断是否为4g或者3g网络
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isFastMobileNetwork(Context context) {// 是否3G网络
		// EVDO, EHRPD, UMTS, the HSPA family and LTE count as fast. GPRS, EDGE, CDMA, 1xRTT, iDEN,
		// unknown and any unlisted code count as slow.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (telephonyManager.getNetworkType()) {

		case NETWORK_TYPE_1xRTT:
			return false;
		case NETWORK_TYPE_CDMA:
			return false;
		case NETWORK_TYPE_EDGE:
			return false;
		case NETWORK_TYPE_EHRPD:
			return true;
		case NETWORK_TYPE_EVDO_0:
			return true;
		case NETWORK_TYPE_EVDO_A:
			return true;
		case NETWORK_TYPE_EVDO_B:
			return true;
		case NETWORK_TYPE_GPRS:
			return false;
		case NETWORK_TYPE_HSDPA:
			return true;
		case NETWORK_TYPE_HSPA:
			return true;
		case NETWORK_TYPE_HSPAP:
			return true;
		case NETWORK_TYPE_HSUPA:
			return true;
		case NETWORK_TYPE_IDEN:
			return false;
		case NETWORK_TYPE_LTE:
			return true;
		case NETWORK_TYPE_UMTS:
			return true;
		case NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return false;
		}

	}

	/**
	 * 如果返回空字符串，说明没有网络或者不是wifi/移动网络
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetWorkType(Context context) {
		// Stays empty when there is no connected active network, or when its type name is neither
		// WIFI nor MOBILE.
		String netType = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				netType = "wifi";
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// On a mobile connection, a non-empty system default proxy host is reported as wap
				// before any speed check. Only when there is no proxy does the radio type choose
				// between 3g and 2g.
				String proxyHost = Proxy.getDefaultHost();// 判断是不是wap接入点
				if (TextUtils.isEmpty(proxyHost)) {
					if (isFastMobileNetwork(context)) {
						netType = "3g";
					} else {
						netType = "2g";
					}
				} else {
					netType = "wap";
				}
			}
		} else {
			netType = "";
		}
		return netType;
	}
	/**
	 * 
	 * @param context
	 * @return 0 无网络，10 wifi，1 其他移动网络，2 3G网络，4 4G网络
	 */
	public static int getNetWorkTypeINT(Context context) {

		// Also returns 4 for HSPAP and 0 for a connection that is neither Wi-Fi nor mobile. Any
		// mobile type the switch does not list falls to netType, which is 1.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Reuses NETWORK_TYPE_GPRS only for its value 1, the code for other mobile networks.
		int netType = NETWORK_TYPE_GPRS;
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				return 10;
			} else if (type.equalsIgnoreCase("MOBILE")) {

				switch (telephonyManager.getNetworkType()) {

				case NETWORK_TYPE_EHRPD:
					return 2;
				case NETWORK_TYPE_EVDO_0:
					return 2;
				case NETWORK_TYPE_EVDO_A:
					return 2;
				case NETWORK_TYPE_EVDO_B:
					return 2;
				case NETWORK_TYPE_HSDPA:
					return 2;
				case NETWORK_TYPE_HSPA:
					return 2;
				case NETWORK_TYPE_HSPAP:
					return 4;
				case NETWORK_TYPE_HSUPA:
					return 2;
				case NETWORK_TYPE_LTE:
					return 4;
				case NETWORK_TYPE_UMTS:
					return 2;
				default:
					return netType;
				}
			}
		}

		return 0;
	}

	/**
	 * Formats the default display's size as height*width in pixels, height first. For example, a
	 * portrait 1080x1920 screen gives 1920*1080.
	 */
	public static String getResolution() {
		return getHeight(DorsaRixApplication.mAppContext) + "*"
				+ getWidth(DorsaRixApplication.mAppContext);
	}

	private static int getHeight(Context context) {
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		 int height = 0;
		 // If getDefaultDisplay returns null, the side stays 0, which gives for example 0*0.
		 if(display != null){
			 height = display.getHeight();
		 }
		return height;
	}

	private static int getWidth(Context context) {
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		 int width = 0;
		 if(display != null){
			 width = display.getWidth();
		 }
		 return width;
	}
	

        

	/**
	 * Returns -1 when the server version is empty or not newer than the installed one; otherwise
	 * it returns updateType parsed as an int. Example: server 1.10.0 against installed 1.9.2
	 * compares 10 with 9 at the second part, so updateType is returned. A non-numeric updateType
	 * throws NumberFormatException.
	 */
	public static int isNeedUpdate(MtopDorsarixAppServiceGetAppVersionResponseData info) {

		int ret = -1;
		String version = info.getVersion();
		if (TextUtils.isEmpty(version)) {
			return ret;
		}
		int compareRet = compareVersion(version, CommonUtils.getVersion_number());
		if (compareRet > 0) {
			ret = Integer.parseInt(info.getUpdateType());
		}
		return ret;
	}
	
	/**
	 * Compares dotted versions part by part as numbers, so "1.10.0" is newer than "1.9.0"; a
	 * missing or non-numeric part counts as 0.
	 */
	static int compareVersion(String a, String b) {
		// The result is the sign from Integer.compare on the first part that differs. Example: 1.2
		// against 1.2.1 compares 0 with 1 at index 2 and is negative, while 1.2 against 1.2.0
		// returns 0.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		// Accepts only one to nine digits after trimming, so parseInt cannot overflow. A part such
		// as rc1, an empty part or a ten-digit part counts as 0.
		return i < parts.length && parts[i].trim().matches("\\d{1,9}") ? Integer.parseInt(parts[i].trim()) : 0;
	}

	/**
	 * Unlike isNeedUpdate, this compares no versions. It returns the pri field parsed as an int
	 * when the flag is exactly the string true and the update info has a non-empty version;
	 * otherwise it returns -1. A flag of True gives -1 because equals is case-sensitive.
	 */
	public static int isNeedUpdateNew(MtopAtlasGetBaseUpdateListResponseData info) {
		int ret = -1;
		
		String version = "";
		
		if("true".equals(info.getHasAvailableUpdate())){
			version = info.getUpdateInfo().getVersion();
		}else{
			//没结果，不更新
			return ret;
		}
		
		if (TextUtils.isEmpty(version)) {
			//版本为空，不更新
			return ret;
		}else{
			ret = Integer.parseInt(info.getUpdateInfo().getPri());
		}
		return ret;
	
	}

	/**
	 * Logging is on only when the log_on resource is exactly 1; any other text, including true,
	 * turns it off.
	 */
	public static boolean getLogSwitch() {
		String log = DorsaRixApplication.mAppContext.getResources().getString(R.string.log_on);
		return log.equals("1");
	}
	
	/**
	 * Takes the default-charset bytes of str through two chained XOR passes and writes each result
	 * byte as two lowercase hex digits. The forward pass XORs byte 0 with a fixed constant and
	 * each later byte with the already changed byte before it. The backward pass XORs the last
	 * byte with a second constant and each earlier byte with the already changed byte after it. In
	 * both passes, a byte equal to that neighbour is left unchanged. xorHexDecode runs matching
	 * passes in the opposite order.
	 */
	public static String xorHexEncode(String str ) {
		byte[] s = str.getBytes();
		int strLen = s.length;
		
		for (int i = 0; i < strLen; i++) {
			if (i == 0) {
				s[0] = (byte) (s[0] ^ 0x45);
			} else {
				if(s[i] != s[i - 1]) {
					s[i] = (byte) (s[i] ^ s[i - 1]);
				}
			}
		}
		for (int i = strLen - 1; i > -1; i--) {
			if (i == strLen - 1) {
				s[i] = (byte) (s[i] ^ 0x62);
			} else {
				if(s[i] != s[i + 1]) {
					s[i] = (byte) (s[i] ^ s[i + 1]);
				}
			}
		}
		
		String packString = "";
		for (int i = 0; i < strLen; i++) {
			// OR-ing with 0xFFFFFF00 forces an eight-digit hex string, so its last two digits are
			// the byte with any leading zero kept. Example: byte 0x0a gives ffffff0a, then 0a.
			String t_str = Integer.toHexString(0xFFFFFF00 | (s[i] & 0xFF));
			// The output is always exactly twice as many characters as there are bytes.
			packString += t_str.substring(6);
		}
		return packString;
	}

	/**
	 * Returns null for null or empty input. It also returns null when any step throws, for example
	 * on a non-hex character or an odd-length string; the exception is printed and swallowed.
	 */
	public static String xorHexDecode(String str) {
		String result = null;
		try {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		int intBase = 16;
		String code = str;
		StringBuffer cSrc = new StringBuffer(code);
		// Reads two hex characters per byte, high nibble first.
		ByteBuffer cCode = ByteBuffer.allocate(code.length()/2);
		for (int i = 0; i < code.length(); i += 2) {
			cCode.put(	(byte) (	(Integer.parseInt(cSrc.substring(i, i + 1),intBase) << 4)	|	(Integer.parseInt(cSrc.substring(i + 1, i + 2),intBase)))	);
		}
		
		byte[] c = cCode.array();
		
		// Walks forward to reverse the encoder's backward pass. Each byte is XORed with its
		// still-encoded right neighbour, and the last byte with the same second constant.
		for (int i = 0; i < c.length; i++) {
			if (i == c.length-1) {
				c[c.length-1] = (byte) (c[c.length-1] ^ 0x62);
			} else {
				if(c[i] != c[i + 1]) {
					c[i] = (byte) (c[i] ^ c[i + 1]);
				}
			}
		}
		// Then walks backward to reverse the forward pass, using the still-encoded left neighbour,
		// and finishes with byte 0 and the first constant.
		for (int i = c.length-1; i >= 0; i--) {
			if (i == 0) {
				c[0] = (byte) (c[0] ^ 0x45);
			} else {
				if(c[i] != c[i - 1]) {
					c[i] = (byte) (c[i] ^ c[i - 1]);
				}
			}
		}
		result = new String(c, "UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * True only when an active network exists and reports connected; it does not distinguish Wi-Fi
	 * from mobile.
	 */
	public static boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) DorsaRixApplication.mAppContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
	
	/**
	 * Maps mtop_env 0, 1 and 2 to ONLINE, PREPARE and TEST, and any other number to ONLINE.
	 * Non-numeric text throws NumberFormatException.
	 */
	public static EnvModeEnum getMtopEnv() {
		int env = Integer.parseInt(DorsaRixApplication.mAppContext.getResources().getString(R.string.mtop_env));
		EnvModeEnum eme = null;
		switch (env) {
			case 0:
				eme = EnvModeEnum.ONLINE;
				break;
			case 1:
				eme = EnvModeEnum.PREPARE;
				break;
			case 2:
				eme = EnvModeEnum.TEST;
				break;
			default:
				eme = EnvModeEnum.ONLINE;
		}
		return eme;
	}
	/**
	 * Returns the raw mtop_env number without the fallback the mapping methods apply, so values
	 * outside 0 to 2 come back unchanged.
	 */
	public static int getMtopEnvInt() {
		return (Integer.parseInt(DorsaRixApplication.mAppContext.getResources().getString(R.string.mtop_env)));
	}
	/**
	 * Uses the same numbering for the H5 container environment: 0 gives ONLINE, 1 PRE, 2 DAILY,
	 * and anything else ONLINE.
	 */
	public static EnvEnum getH5Env() {
		int env = Integer.parseInt(DorsaRixApplication.mAppContext.getResources().getString(R.string.mtop_env));
		EnvEnum ee = null;
		switch (env) {
			case 0:
				ee = EnvEnum.ONLINE;
				break;
			case 1:
				ee = EnvEnum.PRE;
				break;
			case 2:
				ee = EnvEnum.DAILY;
				break;
			default:
				ee = EnvEnum.ONLINE;
		}
		return ee;
	}
	/**
	 * The scheme is https only when DorsaRixApplication.isHttps is exactly the string true; null,
	 * empty or other text keeps http. The address does not depend on mtop_env.
	 */
	public static String getBuyUrl() {
		String isHttpsStr = "http://";
		logger.info("getBuyUrl DorsaRixApplication.isHttps = "+DorsaRixApplication.isHttps);
		if (!TextUtils.isEmpty(DorsaRixApplication.isHttps)) {
			if ("true".equals(DorsaRixApplication.isHttps)) {
				isHttpsStr = "https://";
			}
		}
		return isHttpsStr+"h5.m.taobao.com/weapp/view_page.htm?page=shop/index&userId=2074307741";
	}
	/**
	 * All four branches build the same address, so only the scheme and the appended billId change
	 * the result.
	 */
	public static String getActiveUrl(String billId) {
		int env = Integer
				.parseInt(DorsaRixApplication.mAppContext.getResources().getString(R.string.mtop_env));
		String isHttpsStr = "http://";
		logger.info("getBuyUrl DorsaRixApplication.isHttps = "+DorsaRixApplication.isHttps);
		if (!TextUtils.isEmpty(DorsaRixApplication.isHttps)) {
			if ("true".equals(DorsaRixApplication.isHttps)) {
				isHttpsStr = "https://";
			}
		}
		String result = "";
		switch (env) {
		case 0:
			result = isHttpsStr
					+ "wt.tmall.com/trade/realrec/RealRecAuth.htm?isH5=true&retry=false&isQinXin=true&billId="
					+ billId;
			break;
		case 1:
			result = isHttpsStr
					+ "wt.tmall.com/trade/realrec/RealRecAuth.htm?isH5=true&retry=false&isQinXin=true&billId="
					+ billId;
			break;
		case 2:
			result = isHttpsStr + "wt.tmall.com/trade/realrec/RealRecAuth.htm?isH5=true&retry=false&isQinXin=true&billId="
					+ billId;
			break;
		default:
			result = isHttpsStr + "wt.tmall.com/trade/realrec/RealRecAuth.htm?isH5=true&retry=false&isQinXin=true&billId="
					+ billId;
		}
		return result;
	}

	/**
	 * Chooses the host by mtop_env: 0 and unknown values share the first host, and 1 and 2 each
	 * have their own. It then appends the value of PhoneInfo.getImei for the passed context as the
	 * _info query parameter.
	 */
	public static String getShopUrl(Context context){
		int env = Integer.parseInt(DorsaRixApplication.mAppContext.getResources().getString(R.string.mtop_env));
		logger.info("getShopUrl DorsaRixApplication.isHttps = "+DorsaRixApplication.isHttps);
		String isHttpsStr = "http://";
		if (!TextUtils.isEmpty(DorsaRixApplication.isHttps)) {
			if ("true".equals(DorsaRixApplication.isHttps)) {
				isHttpsStr = "https://";
			}
		}
		String result = "";
		switch (env) {
		case 0:
			result = isHttpsStr+"h5.m.taobao.com/aliqin/loveshopping.html";
			break;
		case 1:
			result = isHttpsStr+"h5.wapa.taobao.com/aliqin/loveshopping.html";
			break;
		case 2:
			result = isHttpsStr+"h5.waptest.taobao.com/aliqin/loveshopping.html";
			break;
		default:
			result = isHttpsStr+"h5.m.taobao.com/aliqin/loveshopping.html";
		}
		result += "?_info=tNo:"+PhoneInfo.getImei(context);
		return result;
	}
	
	/**
	 * Uses the same scheme and host selection as getShopUrl but adds no query string. Its log line
	 * carries the getShopUrl label.
	 */
	public static String getAgentUrl(Context context){
		int env = Integer.parseInt(DorsaRixApplication.mAppContext.getResources().getString(R.string.mtop_env));
		logger.info("getShopUrl DorsaRixApplication.isHttps = "+DorsaRixApplication.isHttps);
		String isHttpsStr = "http://";
		if (!TextUtils.isEmpty(DorsaRixApplication.isHttps)) {
			if ("true".equals(DorsaRixApplication.isHttps)) {
				isHttpsStr = "https://";
			}
		}
		String result = "";
		switch (env) {
		case 0:
			result = isHttpsStr+"h5.m.taobao.com/wt/identity/170-offline/index.html";
			break;
		case 1:
			result = isHttpsStr+"h5.wapa.taobao.com/wt/identity/170-offline/index.html";
			break;
		case 2:
			result = isHttpsStr+"h5.waptest.taobao.com/wt/identity/170-offline/index.html";
			break;
		default:
			result = isHttpsStr+"h5.m.taobao.com/wt/identity/170-offline/index.html";
		}
		return result;
	}
	
	/**
	 * Handles only back-key presses. The first ACTION_DOWN shows a toast and records the time, and
	 * a second within EXIT_TIME finishes the activity. Returns true for every back-key down and
	 * false for other keys or a back-key up, so default handling runs for those. Example: presses
	 * at 10000 and 11500 ms are 1500 apart, under 2000, so the second one finishes.
	 */
	public static boolean handleBackKey(int keyCode, KeyEvent event, Activity activity) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(event.getAction() == KeyEvent.ACTION_DOWN) {
    			if ((System.currentTimeMillis()-exitTime) > EXIT_TIME) {
    				Toast.makeText(DorsaRixApplication.mAppContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
    				exitTime = System.currentTimeMillis();
    			} else {
    				activity.finish();
    			}
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Time of the last click that was let through, shared by every caller and every view.
     */
    private static long lastClickTime;
	/**
	 * Returns true when the last accepted click was under mtime ms ago, without updating
	 * lastClickTime, so a burst of taps is measured from its first accepted tap. Example: with
	 * mtime 500, clicks at 1000, 1300 and 1600 give false, true, false. A zero or negative
	 * difference counts as a new click.
	 */
	public static boolean isFastDoubleClick(int mtime) {
	       long time = System.currentTimeMillis();   
	       long timeD = time - lastClickTime;
	       if ( 0 < timeD && timeD < mtime) {   
	           return true;   
	       }   
	       lastClickTime = time;   
	       return false;   
	}
	/**
	 * Boolean.parseBoolean enables this only for a case-insensitive true.
	 */
	public static boolean getAgreementConfirmStatus(){
		boolean result = Boolean.parseBoolean(DorsaRixApplication.mAppContext.getResources().getString(R.string.agreement_confirm_on));
		return result;
	}
	
	
	/**
	 * Clears MainActivity.MTOP_NEED_UNINIT, then logs out of the login component and the Mtop
	 * instance on a new thread. It posts alias removal to the UI thread, clears the stored
	 * session, opens login and finishes the activity. The background logouts run concurrently, so
	 * the session can be cleared and login shown before they complete. Errors in either part are
	 * logged and swallowed.
	 */
	public static void loginOut(final Activity activity) {
		try {
			MainActivity.MTOP_NEED_UNINIT = false;
			new Thread(new Runnable() {
				public void run() {
					try {
						LoginUtils.invokeLoginOut();
						Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID).logout();
					} catch (Exception e) {
						logger.error("loginOut inner error = " + e.toString());
					}
				}
			}).start();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					TaobaoRegister.removeAlias(activity);		
				}
			});
			SessionManager.clearUserSessionInfo(DorsaRixApplication.mAppContext);
			gotoLogin();
			activity.finish();
		} catch (Exception e) {
			logger.error("loginOut error = " + e.toString());
		}
	}
	
	/**
	 * Uses the same mtop_env numbering for the push mode: 0 and unknown values give the first
	 * mode, 1 gives PREVIEW and 2 gives TEST.
	 */
	public static Mode getAgooMode() {
		int env = Integer.parseInt(DorsaRixApplication.mAppContext.getResources().getString(R.string.mtop_env));
		Mode mode = null;
		switch (env) {
			case 0:
				mode = Mode.TAOBAO;
				break;
			case 1:
				mode = Mode.PREVIEW;
				break;
			case 2:
				mode = Mode.TEST;
				break;
			default:
				mode = Mode.TAOBAO;
		}
		return mode;
	}
	
	/**
	 * Finds this app's process by package name and reports it as in the background when its
	 * importance is anything other than foreground. Returns false if the process is not listed.
	 */
	public static boolean isBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
	
	/**
	 * Checks whether mClass is the base activity of any of the ten most recent running tasks. The
	 * Intent serves only to build the ComponentName compared against.
	 */
	public static boolean isActivityExist(final Context context,Class mClass){
		Intent mainIntent = new Intent(context,mClass);
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
		boolean isExist = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).baseActivity.equals(mainIntent.getComponent())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	/**
	 * 环境切换取AppKey
	 * @return
	 */
	public static String getAppKey() {
		// Environments 0, 1 and unknown values read store index 0; environment 2 reads index 2.
		int env = getMtopEnvInt();
		String appKey = null;
		switch (env) {
		case 0:
			appKey = staticDataStoreTestGetAppKeyByIndex(0);
			break;
		case 1:
			appKey = staticDataStoreTestGetAppKeyByIndex(0);
			break;
		case 2:
			appKey = staticDataStoreTestGetAppKeyByIndex(env);
			break;
		default:
			appKey = staticDataStoreTestGetAppKeyByIndex(0);
		}
		return appKey;
	}
	
	/**
	 * Returns null when the security manager or its static data store is unavailable; otherwise it
	 * returns what the store gives for index.
	 */
	public static String staticDataStoreTestGetAppKeyByIndex(int index)
	{
		String appKey = null;
		SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(DorsaRixApplication.mAppContext);
		if (sgMgr != null) {
		    IStaticDataStoreComponent sdsComp = sgMgr.getStaticDataStoreComp();
		    if (sdsComp != null) {
		    	appKey = sdsComp.getAppKeyByIndex(index);
		        return appKey;
		    }
		}
		return appKey;
	}

	/**
	 * 环境变量取AppSecret
	 * @return
	 */
	public static String getAppSecret() {
		// Environment 2 reads the extra-data key Appsecret_daily; every other value reads
		// Appsecret.
		int env = getMtopEnvInt();
		String secret = null;
		switch (env) {
		case 0:
			secret = staticDataStoreTestGetExtraData("Appsecret");
			break;
		case 1:
			secret = staticDataStoreTestGetExtraData("Appsecret");
			break;
		case 2:
			secret = staticDataStoreTestGetExtraData("Appsecret_daily");
			break;
		default:
			secret = staticDataStoreTestGetExtraData("Appsecret");
		}
		return secret;
	}
	/**
	 * Treats an empty result like a missing one, so callers get either null or non-empty text.
	 */
	public static String staticDataStoreTestGetExtraData(String key)
	{
		String extraData = null;
		SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(DorsaRixApplication.mAppContext);
		if (sgMgr != null) {
			IStaticDataStoreComponent sdsComp = sgMgr.getStaticDataStoreComp();
			if (sdsComp != null) {
				extraData = sdsComp.getExtraData(key);
				if (!TextUtils.isEmpty(extraData)) {
					return extraData;
				}
			}
		}
		return null;
	}

    /**
     * Any exception is printed and ignored, so loginOut still goes on to finish the activity.
     */
    public static void gotoLogin(){
    	try{
    		AliUserLogin aliuserLogin = new AliUserLogin();
    		aliuserLogin.setupLogn(DorsaRixApplication.mAppContext);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
	/**
	 * The security manager is only checked for presence. The token comes from the device security
	 * SDK and stays null when that manager is missing.
	 */
	public static String getUmidToken() {
		String umid_token = null;
		if(SecurityGuardManager.getInstance(DorsaRixApplication.mAppContext) !=null){
			DeviceSecuritySDK deviceSecuritySDK = DeviceSecuritySDK.getInstance(DorsaRixApplication.mAppContext);
			umid_token = deviceSecuritySDK.getSecurityToken();
		}
		return umid_token;
	}
}
