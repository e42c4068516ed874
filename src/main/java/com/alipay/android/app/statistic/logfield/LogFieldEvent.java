/*
 * Event timing field, array-capable, that gathers one user action's timings and message sizes and
 * formats them as twelve values ending with the current wall-clock time. Each instance takes a
 * sequence number from a static counter as its order(), so a list container prints events in
 * creation order until reset() restarts the count. A static timestamp shared by every instance is
 * set by onActionStart, onSend and onNetCoast. onPreTime and onConvertTime record the milliseconds
 * elapsed since the most recent of those calls, so a start call must precede the measuring call.
 */
package com.alipay.android.app.statistic.logfield;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 事件详细信息：列表型，因为不确定情况，所以不断地添加新的值
 * 
 */
public class LogFieldEvent extends LogField {
	public static final int ACTION_STATR = 0;
	public static final int CONVERT_TIME = 7;
	public static final int FILL_TIME = 8;
	public static final int NET_COAST = 10;
	public static final int PACKAGE = 12;
	public static final int PARSE_TIME = 6;
	public static final int PRE = 1;
	public static final int RECV = 3;
	public static final int RESULT = 14;
	public static final int SEND = 2;
	public static final int SERVER_COAST = 11;
	public static final int SHOW_TIME = 9;
	public static final int SHOW_WIN = 5;

	// 操作信息：窗口,模块,操作
	private String mActionMsg = fieldValue;
	// send
	private String mSendMsg = fieldValue;
	// recv
	private String mRecvMsg = fieldValue;
	// window_show
	private String mShowWin = fieldValue;
	// 前端处理
	private String mPreTime = fieldValue;
	// 解析时间
	private String mParseTime = fieldValue;
	// 填充数据
	private String mFillDateTime = fieldValue;
	// net 耗时
	private String mNetCoast = fieldValue;
	// 转换耗时
	private String mConvertTime = fieldValue;
	// server coast
	private String mServerCoast = fieldValue;
	// 展示耗时
	private String mShowTime = fieldValue;

	/**
	 * Starts at -1. Because it is static, a start call on one event changes the elapsed times
	 * measured by any other event.
	 */
	private static long mCurrentTime = -1;


	//number index:对queue进行排序用的
	private int order = 0;//order start with 1
	/**
	 * Shared across all events and only brought back to 0 by reset(), which the caller must invoke
	 * to restart numbering.
	 */
	private static int count = 0;


	public LogFieldEvent() {
		super("event");
		isSupportArray = true;
		count++;
		// The first event created after reset gets order 1.
		order = count;

	}
	
	@Override
	public int order(){
		return order;		
	}
	/**
	 * Only affects events created afterwards; existing events keep their order.
	 */
	public static void reset(){
		count = 0;
	}

	/**
	 * @param currentView
	 *            当前窗口
	 * @param viewMode
	 *            页面模块
	 * @param action
	 *            操作点信息
	 */

	public LogFieldEvent(String currentView, String viewMode, String action) {
		this();
		// The action message is the three arguments joined with commas; null arguments appear as
		// the text "null".
		this.mActionMsg = currentView + "," + viewMode + "," + action;
		count++;
		order = count;
	}

	/**
	 * 记录操作信息并重置计时起点
	 * 
	 * @param currentView
	 *            当前窗口
	 * @param viewMode
	 *            页面模块
	 * @param action
	 *            操作点信息
	 */
	public void onActionStart(String currentView, String viewMode, String action) {
		this.mActionMsg = currentView + "," + viewMode + "," + action;
		mCurrentTime = System.currentTimeMillis();
	}

	// 通讯及操作
	public void onSend(String length) {
		this.mSendMsg = length;
		mCurrentTime = System.currentTimeMillis();
	}

	public void onRecv(String length) {
		this.mRecvMsg = length;
	}

	public void onShowWinName(String winName) {
		this.mShowWin = filter(winName);
	}

	public void onPreTime() {
		// Example: if onActionStart ran at 1000 ms and this runs at 1250 ms, mPreTime becomes
		// "250".
		mPreTime = (System.currentTimeMillis() - mCurrentTime) + "";
	}

	public void onParseTime(String parseTime) {
		this.mParseTime = parseTime;
	}

	public void onFillDate(String fillDate) {
		this.mFillDateTime = fillDate;
	}

	public void onShowTime(String showTime) {
		this.mShowTime = showTime;
	}

	public void onNetCoast(String netCoast) {
		this.mNetCoast = netCoast;
		mCurrentTime = System.currentTimeMillis();
	}
	public void onServerCoast(String serverCoast) {
		this.mServerCoast = serverCoast;
	}
	public void onConvertTime() {
		// Measures from the latest of onActionStart, onSend or onNetCoast.
		this.mConvertTime = (System.currentTimeMillis() - mCurrentTime) + "";
	}

	@Override
	public String format() {
		Date curDate=new Date();
		// A new formatter is made per call. The pattern gives the hour, minute, second and
		// millisecond of the moment format runs, not of the event itself.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");

		String timeStampString = formatter.format(curDate);

		// Twelve values including the timestamp, matching getDefault(12).
		return format(mActionMsg, mPreTime, mSendMsg, mRecvMsg, mNetCoast,mServerCoast,mShowWin,
				mConvertTime, mParseTime, mFillDateTime, mShowTime, timeStampString);
	}

	@Override
	public String getDefault() {
		return getDefault(12);
	}

	
	public enum PackageState{
		zip, encrypt, net_start;
	}
	
	public enum UnPackageState{
		net_end, decrypt, unzip,showform,cssUpdate;
	}

}
