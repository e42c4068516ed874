/*
 * Shared constants for the app: numeric order-charge types, intent extra and broadcast action
 * keys, command names, server result codes, timeouts, download paths and payment page templates.
 * Most are compile-time finals. APKPATH is instead computed from external storage when the class
 * loads, and the payment templates and DEVICE_ID are mutable statics.
 */
package dorsarix.palm.android.model;

import android.os.Environment;

public class Constants {
	
	/**
	 * Numeric charge types run from 1 to 5; the string tags further down cover only mobile, qq and
	 * game.
	 */
	public static final int ORDER_CHARGE_TYPE_MOBILE = 1;
	public static final int ORDER_CHARGE_TYPE_QQ = 2;
	public static final int ORDER_CHARGE_TYPE_GAME = 3;
	public static final int ORDER_CHARGE_TYPE_FLOW = 4;
	public static final int ORDER_CHARGE_TYPE_OLDUSER = 5;

	public static final int REFRESH_INDEX = 0;
	public static final int REFRESH_DETAIL = 1;

	public static final String APKPATCH = "dorsarix.patch";
	public static final String APKNAME = "dorsarix.apk";
    /**
     * Resolved once at class load from the external storage root. It ends in a slash, so APKNAME
     * or APKPATCH can be appended directly.
     */
    public static final String APKPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dorsarix/";

	
	/**
	 * Input length limits: a minimum of 5 for the first and exactly 11 for phone numbers.
	 */
	public static final int QQ_NUMBER_LEN_MIN = 5;
	public static final int PHONE_NUMBER_LEN =11;
	public static final String CHARGE_ORDER_TYPE_TAG_MOBILE="mobile";
	public static final String CHARGE_ORDER_TYPE_TAG_QQ="qq";
	public static final String CHARGE_ORDER_TYPE_TAG_GAME="game";
	public static final String ORDER_CHARGE_TYPE_TAG="order_charge_type_tag";
	public static final String ORDER_REAL_PRICE_TAG="order_real_price_tag";
	public static final String ORDER_HISTORY_INFO_TAG="order_history_info_tag";
	// 发送广播权限
	public static final String BROADCAST_PERMISSION = "dorsarix.palm.android.broadcast";
	public static final String CHANGE_TAB_ACTION = "CHANGE_TAB_ACTION";
	public static final String CHANGE_NUMBER_ACTION = "CHANGE_NUMBER_ACTION";
	public static final String ORDER_LIST_DATA_TAG="order_list_data_tag";
	
	public static final String ORDER_API_PARAMS_TAG = "order_api_params_tag";
	
	public static final String REFUSH_HOME_PAGE="REFUSH_HOME_PAGE";
	public static final String ORDER_TRANSACTION_NUMBER="order_transaction";
	public static final String BANNER_URL_QQ="http://m.taobao.com/channel/act/sale/android-qq.html";
	public static final String BANNER_URL_MOBILE="http://m.taobao.com/channel/act/sale/android-huafei.html";
	public static final String BANNER_URL_GAME="http://m.taobao.com/channel/act/sale/android-game.html";
	public static final String BANNER_URL_FLOW="http://m.taobao.com/channel/act/sale/taobao/liuliang/ad.html";
	/**
	 * RET_SUCCESS and MTOP_API_SUCCESS hold the same string, so a success result compares equal
	 * against either.
	 */
	public static final String RET_SUCCESS = "SUCCESS";
	public static final String MTOP_API_RESULT_TAG = "ret";
	public static final int MTOP_API_DATA_RESULT_OK = 1;
	
	public static final String MTOP_API_MOBILE_NO_ITEM = "INVALID_SPU";
	public static final String MTOP_API_MOBILE_RECOMMEND_FAIL = "ECARD_RECOMMEND_FAIL";
	/**
	 * An int error code, unlike the string result codes above it.
	 */
	public  static final int MTOP_API_CREATE_ORDER_ERR_CODE_NO_SUFFICIENT_COIN = -21;
	public static final int PROGRESS_DIALOG_DURATION_PLUS = 5000;
	public static final String MTOP_API_SUCCESS = "SUCCESS";

	
	
	public static final int SOCKET_TIMEOUT = 10000;
	
	public static final String ATB_ROOTURL = "ATB_ROOTURL";
	
	public static final String TTID_SUFFIX = "@zt_android_1.2.1";

	public static final String TTID_NUM = "600000";

	/**
	 * Built at compile time from the two parts above, so changing either part changes this id.
	 */
	public static final String TTID = TTID_NUM+TTID_SUFFIX;
	
	/**
	 * The string commands from OPEN_BROWSER through OPEN_WEBVIEW each equal their own name, so
	 * they can be matched by plain string comparison.
	 */
	public static final String OPEN_BROWSER = "OPEN_BROWSER";
	
	public static final String LOAD_URL = "LOAD_URL";

	public static final String TITLE = "TITLE";
	
	public static final String WEBVIEW_BACK = "WEBVIEW_BACK";
	
	public static final String WEBVIEW_CLOSE = "WEBVIEW_CLOSE";
	
	public static final String SET_TITLE = "SET_TITLE";
	
	public static final String SHOW_LOADING = "SHOW_LOADING";
	
	public static final String HIDE_LOADING = "HIDE_LOADING";
	
	public static final String SHOW_TOAST = "SHOW_TOAST";
	
	public static final String GOTO_LOGIN = "GOTO_LOGIN";
	
	public static final String GOTO_APP = "GOTO_APP";
	
	public static final String RESULT = "RESULT";
	
	public static final String OPEN_WEBVIEW = "OPEN_WEBVIEW";
	
	public static final String PUSH_PREFIX = "ZT://";
	
	public static final String JUMP_TAB_INDEX = "JUMP_TAB_INDEX";
	
	/**
	 * Format templates filled with String.format. The single template takes trade number, pay
	 * order id and sid, in that order; the batch one takes trade numbers, then sid. They are not
	 * final, so code can replace them at run time, for example with the test template.
	 */
	public static String ALIPAY_SINGLE_URL = "http://mali.alipay.com/w/trade_pay.do?alipay_trade_no=%s&pay_order_id=%s&sid=%s&iwRet=true";
	public static String ALIPAY_MULTI_URL = "http://mali.alipay.com/batch_payment.do?trade_nos=%s&tradeType=batch&sid=%s&iwRet=true&refer=tbc";
	public static String ALIPAY_SINGLE_URL_TEST = "http://pay-staging.example/w/trade_pay.do?alipay_trade_no=%s&pay_order_id=%s&sid=%s&iwRet=true";
	/**
	 * Not initialised here; it stays null until code assigns it.
	 */
	public static String DEVICE_ID;
}
