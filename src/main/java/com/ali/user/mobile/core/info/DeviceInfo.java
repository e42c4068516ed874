/*
 * Collects device, SIM, network, display, storage and locale facts for the login SDK, mostly as
 * strings that fall back to an empty value when a lookup throws. A shared TelephonyManager and
 * DisplayMetrics are taken from the application context and filled lazily by checkNull before any
 * method reads them, so callers need not call init first. IMEI and IMSI come from the data
 * provider rather than the telephony service, and the MCC, MNC and carrier-name helpers parse that
 * provider IMSI. Cell location methods return -1 when no GSM or CDMA location is available, and
 * getCellIdString combines the two results.
 */
package com.ali.user.mobile.core.info;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.DeviceProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {
    
	private static final String TAG = "DeviceInfoUtil";
	public static final String ADNROID_ID = "android_id";
	public static final String IMEI = "imei";
	public static final String IMSI = "imsi";
	public static final String MOBILE_NUM = "mobile_num";
	public static final String DEVICE_ID = "device_id";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String OS = "os";
	public static final String VERSION = "version";
	public static final String KEY = "key";
	public static final String USER_AGENT = "user_agent";
	public static final String DIMENSION = "dimension";
	
	/**
	 * Shared with mDisplayMetrics; both stay null until init runs, either directly or through
	 * checkNull.
	 */
	private static TelephonyManager mTelephonyManager;
	private static DisplayMetrics mDisplayMetrics;
	
	/**
	 * 初始化TelephonyManager和DisplayMetrics
	 */
	public static void init() {
		mTelephonyManager  = (TelephonyManager) DataProviderFactory.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		mDisplayMetrics = DataProviderFactory.getApplicationContext().getResources().getDisplayMetrics();
	}
	
	/**
	 * 检查设备是否已经Root
	 * 
	 * @return boolean true为已经Root，否则没有
	 */
	public static boolean isRooted(){
		// Only an exact "0" for ro.secure counts as rooted; "1", any other value, a null value or
		// an exception all give false.
		boolean ret = false;
		try{
			String value = DeviceProperties.getProperties("ro.secure");
			if(value!=null && "1".equals(value)){
				ret = false;
			}else if(value!=null && "0".equals(value)){
				ret = true;
			}
		}catch(Exception e){
			AliUserLog.e(TAG, "DeviceInfoUtil.isRooted()",e);
			ret = false;
		}
		return ret;
	}

	/**
	 * 检查设备当前屏幕是否处于竖屏状态
	 * 
	 * @return boolean true为竖屏
	 */
	public static boolean isPortrait(){
		return DataProviderFactory.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * 检查app是否设置代理
	 * 
	 * @return boolean true为已经设置代理，否则没有
	 */
	public static boolean hasProxy() {
		String proxyAddress = Proxy.getDefaultHost();
		return !(proxyAddress == null || "".equals(proxyAddress.trim()));
	}
	
	public static String getImei(){
		return DataProviderFactory.getDataProvider().getImei();
	}
	
	public static String getImsi(){
		return DataProviderFactory.getDataProvider().getImsi();
	}
	
	/**
	 * 返回手机SIM卡的序列号
	 * 
	 * @return String
	 */
	public static String getSimSerialNumber() {
		String Serialnum="";
		try {
			checkNull();
			Serialnum = mTelephonyManager.getSimSerialNumber();
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getSimSerialNumber()",e);
		}
		return Serialnum;
	}
	
	/**
	 * 返回手机SIM卡的用户识别码
	 * 
	 * @return String
	 */
	public static String getSubscriberId() {
		String SubscriberId = "";
		try {
			checkNull();
			SubscriberId = mTelephonyManager.getSubscriberId();
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getSubscriberId()",e);
		}
		return SubscriberId;
	}
	
	/**
	 * 返回手机当前注册网络的运营商
	 * 
	 * @return String
	 */
	public static String getNetworkOperator() {
		String operator = "";
		try {
			checkNull();
			operator = mTelephonyManager.getNetworkOperator();
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getNetworkOperator()",e);
		}
		return operator;
	}
	
	/**
	 * 返回手机SIM卡的运营商
	 * 
	 * @return String
	 */
	public static String getSimOperator() {
		String simOperator = "";
		try {
			checkNull();
			simOperator = mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getSimOperator()",e);
		}
		return simOperator;
	}
	
	public static String getLine1Number(){
		String number = "";
		try{
			checkNull();
			number = mTelephonyManager.getLine1Number();
		}catch(Exception e){
			AliUserLog.e(TAG, "DeviceInfoUtil.getLine1Number()",e);
		}
		return number;
	}
	
	public static String getSimOperatorName(){
		String name = "";
		try{
			checkNull();
			name = mTelephonyManager.getSimOperatorName();
		}catch(Exception e){
			AliUserLog.e(TAG, "DeviceInfoUtil.getSimOperatorName()",e);
		}
		return name;
	}

	public static String getProvidersName() {
		String ProvidersName = "";
		try {
			// The IMSI comes from the data provider, so the telephony manager is not touched here.
			String subscriberId = getImsi();
			// A null IMSI and an IMSI whose prefix matches none of the four listed prefixes both
			// leave the result as the empty string.
			if (subscriberId == null)
				ProvidersName = "";
			else if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002"))
				ProvidersName = "中国移动";
			else if (subscriberId.startsWith("46001"))
				ProvidersName = "中国联通";
			else if (subscriberId.startsWith("46003"))
				ProvidersName = "中国电信";
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getProvidersName()",e);
		}
		return ProvidersName;
	}

	/**
	 * 返回字符串描述屏幕的分辨率
	 * 
	 * @return String 格式 “480*800”
	 */
	public static String getResolution(){
		String ret = "";
		try {
			checkNull();
			int width = mDisplayMetrics.widthPixels;
			int height = mDisplayMetrics.heightPixels;
			// The smaller side is always written first, so the text does not depend on
			// orientation: 1920 wide by 1080 high gives "1080*1920".
			ret = String.valueOf(Math.min(width, height)) + "*" + String.valueOf(Math.max(width, height));
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getDisplayMetrics()",e);
		}
		return ret;
	}
	
	/**
	 * 获取当前设备所处的基站ID
	 * 
	 * @return int
	 */
    public static int getCellId() {
    	// Outside the try, so an exception from lazy initialisation reaches the caller instead of
    	// turning into -1.
    	checkNull();
		try {
			CellLocation cellLoc = mTelephonyManager.getCellLocation();
			if (cellLoc != null) {
				if (cellLoc instanceof GsmCellLocation) {
					GsmCellLocation gsmcl = (GsmCellLocation) cellLoc;
					return gsmcl.getCid();
				} else if (cellLoc instanceof CdmaCellLocation) {
					CdmaCellLocation cdmacl = (CdmaCellLocation) cellLoc;
					// For a CDMA location, the base station id is returned in place of a GSM
					// cell id.
					return cdmacl.getBaseStationId();
				}
	        }
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getCellId()",e);
		}
        // Reached when the location is null or is neither a GSM nor a CDMA location, as well as
        // after a logged exception.
        return -1;
    }
    
    /**
     * 返回当前基站ID+服务区域码
     * 
     * @return String
     */
	public static String getCellIdString() {
		int cellId = getCellId();
		int lac = getTelLac();
		String cellIdString = "";
		// Both parts must be known; if either is -1 the result is the empty string.
		if (cellId != -1 && lac != -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(cellId);
			// The two numbers are joined with no separator, so cell 1234 and area 56 give
			// "123456", and the boundary between them cannot be recovered from the text.
			sb.append(lac);
			cellIdString = sb.toString();
		}
		return cellIdString;
	}  
	
	/**
	 * 获取当前设备的服务区域编码
	 * 
	 * @return int
	 */
	public static int getTelLac() {
		checkNull();
		try {
			CellLocation cellLoc = mTelephonyManager.getCellLocation();
			if (cellLoc != null) {
				if (cellLoc instanceof GsmCellLocation) {
					GsmCellLocation gsmcl = (GsmCellLocation) cellLoc;
					return gsmcl.getLac();
				} else if (cellLoc instanceof CdmaCellLocation) {
					CdmaCellLocation cdmacl = (CdmaCellLocation) cellLoc;
					// For a CDMA location, the network id is returned in place of a
					// GSM location area code.
					return cdmacl.getNetworkId();
				}
			}
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getTelLac()",e);
		}
		return -1;
	}
	
	/**
	 * 获取Mcc
	 * 
	 * @return String  国别区号(中国：460)
	 */
	public static String getMcc(){
		String mcc = "";
		String str=getImsi();
		// The first three characters of the provider IMSI, so "46001..." gives "460"; an IMSI that
		// is null or shorter than three characters gives "".
		if(str != null && str.length() >= 3){
			mcc = str.substring(0, 3);
		}
		return mcc;
	}
	
	/**
	 * 获取Mnc
	 * 
	 * @return String  运营商编号
	 */
	public static String getMnc(){
		String mnc = "";
		String str=getImsi();
		if(str != null && str.length() >= 5){
			// Takes exactly characters 3 and 4, so "46001..." gives "01"; an IMSI that is null or
			// shorter than five characters gives "".
			mnc = str.substring(3, 5);
		}
		return mnc;
	}
	
	/**
	 * 返回以像素为单位的分辨率width
	 * 
	 * @return int 
	 */
	public static int getWidthPix(){
		checkNull();
		// Unlike getResolution, this is the raw width for the current orientation and is not
		// swapped with the height.
		return mDisplayMetrics.widthPixels;
	}
	
	/**
	 * 返回以像素为单位的分辨率height
	 * 
	 * @return int 
	 */
	public static int getHeightPix(){
		checkNull();
		return mDisplayMetrics.heightPixels;
	}

	/**
	 * 检测app是否有指定的权限
	 * 
	 * @param permission
	 * @return boolean
	 */
	public static boolean checkPermission(String permission){
		PackageManager pm = DataProviderFactory.getApplicationContext().getPackageManager();
		return pm.checkPermission(permission, DataProviderFactory.getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * 得到设备的序列号
	 * 
	 * @return String
	 */
	public static String getMobileSerialNum(){
		String serialnum = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class,String.class);
			// SystemProperties.get is static, so the receiver argument is ignored; the null
			// default means an unset property yields null, which becomes "" below.
			serialnum = (String) (String) (get.invoke(c, "ro.serialno",null));
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getMobileSerialNum()",e);
		}
		return serialnum!=null?serialnum.trim():"";
	}
	
	/**
	 * 得到android id
	 * 
	 * @return String
	 */
	public static String getAndroidId(){
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(DataProviderFactory.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			AliUserLog.e(TAG, "DeviceInfoUtil.getAndroidId()",e);
		}
		// An exception, or a null value from the settings provider, is returned as the empty
		// string; any other value is trimmed.
		return androidId!=null?androidId.trim():"";
	}
	
	/**
	 * 得到操作系统及版本号,格式为“android”+系统版本+“,”+SDK版本
	 * 
	 * @return String
	 */
	public static String getOS(){
		String os = "";
		try{
			os = "android" + android.os.Build.VERSION.RELEASE + "," + android.os.Build.VERSION.SDK_INT;
		}catch(Exception e){
			AliUserLog.e(TAG, "DeviceInfoUtil.getOS()",e);
		}
		return os;
	}
	
	/**
	 * 得到产品品牌
	 * 
	 * @return String
	 */
	public static String getMobileBrand(){
		return android.os.Build.BRAND;
	}
	
	/**
	 * 得到产品型号,如“M030”
	 * 
	 * @return String
	 */
	public static String getMobileModel(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * 得到系统版本号,如“3.0”
	 * 
	 * @return String
	 */
	public static String getSystemVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 得到语言
	 * 
	 * @return String
	 */
	public static String getLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * 得到国家
	 * 
	 * @return String
	 */
	public static String getCountry(){
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * 得到版本号,如3
	 * 
	 * @return int
	 */
	public static int getVersionNum(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * 得到存储空间大小[字节]
	 * 
	 * @return String
	 */
	public static String getStorageSize(){
		String storageSize = "";
		try{
			File path = Environment.getDataDirectory(); 
			StatFs stat = new StatFs(path.getPath()); 
			long blockSize = stat.getBlockSize();	
			long totalBlocks = stat.getBlockCount();	
			
			// Block count times block size in long arithmetic, e.g. 1,000,000 blocks of 4096 bytes
			// gives "4096000000"; this is total capacity, not free space.
			storageSize = ""+totalBlocks*blockSize;
		}catch(Exception e){
			AliUserLog.e(TAG, "DeviceInfoUtil.getStorageSize()",e);
			// On any failure the fixed literal "100000" is returned instead of an empty string,
			// unlike the other getters here.
			storageSize = "100000";
		}
		return storageSize;
	}
	
	/**
	 * 得到内存[KB],来自/proc/meminfo
	 * 
	 * @return String
	 */
	public static String getMemorySize(){
	    BufferedReader br = null;
	    long mTotal = 0;
	    String path = "/proc/meminfo";
	    String content = null;
	 
	    try {
            // The reader is given an 8-character buffer, and only the first line of the file is
            // read.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
 
        // If the file could not be read, content stays null and the method returns "0".
        if (content != null) {
            int begin = content.indexOf(':');
            int end = content.indexOf('k');
            // Takes the text between the first ':' and the first 'k', so "MemTotal:  2048000 kB"
            // becomes "2048000" and the result is "2048000" kilobytes.
            content = content.substring(begin + 1, end).trim();
            // Parsed as an int and widened to the long total; a line without this shape makes
            // substring or parseInt throw, and nothing here catches it.
            mTotal = Integer.parseInt(content);
        }
        return ""+mTotal;
	}
	
	/**
	 * 得到SD卡容量
	 * 
	 * @return String
	 */
	public static String getTotalExternalMemorySize() {
		String ret = "";
		// The size is only computed when the write probe succeeds; otherwise the empty string is
		// returned without touching external storage.
		if(detectSDCardAvailability()){
			try{
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				// Same block arithmetic as getStorageSize, but on the external storage directory
				// and with "" rather than a literal on failure.
				ret = "" + totalBlocks * blockSize;
			}catch(Exception e){
				AliUserLog.e(TAG, "DeviceInfoUtil.getTotalExternalMemorySize()",e);
			}
		}
		return ret;
	}
	
	/**
	 * 检查SD卡在/sdcard根目录是否有写入权限
	 * 
	 * @return boolean
	 */
	@SuppressLint("SdCardPath")
	public static boolean detectSDCardAvailability(){
		boolean ret = false;
		try{
			long times = System.currentTimeMillis();
			// The millisecond timestamp in the name makes a clash with an existing file unlikely,
			// because createNewFile returns false when the file already exists.
			String fileName = "/sdcard/" + times + ".test";
			File file = new File(fileName);
			ret = file.createNewFile();
			// The probe file is deleted whatever createNewFile returned, and the boolean from
			// delete is ignored.
			file.delete();
		}catch(Exception e){
			AliUserLog.e(TAG, "DeviceInfoUtil.detectSDCardAvailability()",e);
		}
		return ret;
	}
	
	/**
	 * 获取蓝牙mac地址
	 * 
	 * @return String 蓝牙地址
	 */
	public static String getBluetoothMac(){
		String bluetoothMac = null;
		try{
			BluetoothAdapter bAdapt = BluetoothAdapter.getDefaultAdapter();
	        if(bAdapt != null){
	        	bluetoothMac = bAdapt.getAddress();
	        }
		}catch(Exception e){
			AliUserLog.e(TAG, "DeviceInfoUtil.getBluetoothMac()",e);
		}
		// A missing adapter, an exception or a null address all give ""; otherwise the address is
		// trimmed.
		return bluetoothMac!=null?bluetoothMac.trim():"";
	}

	/**
	 * 获取操作系统名
	 * 
	 * @return String 操作系统名
	 */
	public static String getUA(){
		return "android";
	}

	/**
	 * 获取拍照分辨率
	 * 
	 * @return String 始终为空字符串
	 */
	public static String getCameraSize(){
		return "";
	}
	
	private static void checkNull(){
		// Both fields are checked, so a null in either one re-runs init, which replaces both
		// objects from the current application context.
		if(mTelephonyManager==null || mDisplayMetrics==null){
			init();
		}
	}
}
