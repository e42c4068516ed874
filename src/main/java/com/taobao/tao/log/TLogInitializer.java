/*
 * Holds the process-wide TLog setup in static fields: context, log directory, save strategy,
 * identity strings, callbacks and command parsers. init must run first: it sets the context and,
 * when external storage exists, the log directory and a connectivity receiver. Each identity
 * getter returns the value set by its setter; otherwise it asks the IEnvironment callback and
 * caches a non-null answer. The nested receiver uploads the file list saved in preferences when
 * Wi-Fi is the active network, and cancels uploading when Wi-Fi is not connected.
 */
package com.taobao.tao.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.collect.LogFileUploadManager;
import com.taobao.tao.log.file.LogCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TLogInitializer {
    private final static String TAG = "TLog.TLogInitializer";
    private static Context mContext;
    private static String mPath;
    private static String mDirs;
    private static TLogFileSaveStrategy mStrategy = TLogFileSaveStrategy.ONEFILE;
    private static String mAppVersion, mTTID, mAppkey, mUTDID;
    private static String mUserNick;
    private static IEnvironment mEnvironment;
    private static ITLogController mController;
    private static ITLogResponse mResponse;

    /**
     * Hashtable is synchronized and rejects null keys and values, which is why registration and
     * lookup test for null first.
     */
    private static Map<String, CommandListener> mCommandParser = new Hashtable<String, CommandListener>();
    private static BroadcastReceiver mConnectReceiver;
    private static boolean mIsDebug = false;
    /**
     * Time after which logs are not kept; -1 means not yet computed, and getDeadlineTime fills it
     * lazily.
     */
    private static long mEndOfToday = -1;
    private static ITLogMonitor mMonitor;

    /**
     * sdk初始化TLog存储的路径, 默认目录为logs, 用户如果想改变目录名称, 请设置目录名称
     * @param context
     * @param dirs 目录名称
     * @param prefix 文件名前缀
     */
    public static void init(Context context, String dirs, String prefix){
        // Only NullPointerException is caught, and it leaves mPath null, so getPath then reports
        // no storage.
        try{
            if(context != null){
                mContext = context.getApplicationContext();
                mIsDebug = isApkDebugable(mContext);
                /** 如果 mPath 值为空则表示SDK不存在SD卡 **/
                if(mContext.getExternalFilesDir(null) != null){
                    mPath = mContext.getExternalFilesDir(null).getAbsolutePath();
                    if(TextUtils.isEmpty(dirs)){
                        mDirs = "logs";
                    }else{
                        mDirs = dirs;
                    }

                    if(!TextUtils.isEmpty(prefix)){
                        // A non-empty prefix replaces the static TLogConstant.FILE_PREFIX; an
                        // empty or null one keeps the current value.
                        TLogConstant.FILE_PREFIX = prefix;
                    }
                    /** 注册网络监听的回调函数 **/
                    mConnectReceiver = new ConnectionChangeReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // Registered on the application context, so the receiver is tied to the
                    // process rather than to one component; each init call that finds storage
                    // registers one more.
                    mContext.registerReceiver(mConnectReceiver,filter);
                }else{
                    mPath = null;
                }
            }
        }catch(NullPointerException e){
            mPath = null;
        }
    }

    private static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the app's flags; any exception counts as not
            // debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 返回程序的debug状态,内部更新
     * @return true为debug模式,则为调试模式, Flase为运行模式
     */
    public static boolean isDebugable(){
        // Set by init; false until init has run with a non-null context.
        return mIsDebug;
    }

    /** 设置TLog日志内容控制器的回调函数 **/
    public static void setTLogController(ITLogController ctrl){
        mController = ctrl;
    }

    /** 获取TLog日志内容控制器的回调函数 **/
    public static ITLogController getTLogControler(){
        return mController;
    }


    public static ITLogMonitor getTLogMonitor(){
        return mMonitor;
    }

    /** 设置TLog资源控制器的回调函数 **/
    public void setTLogMonitor(ITLogMonitor monitor){
        // An instance method, yet it writes the static field that the static getTLogMonitor
        // returns.
        mMonitor = monitor;
    }

    /** 获取上下文  **/
    public static Context getContext(){
        return mContext;
    }

    /**
     * 获取SDK存储TLog文件的路径
     * @return 不存在SD卡时为null
     */
    public static String getPath(){
        // A storage path P and directory "logs" give P + File.separator + "logs". The result is
        // null when init found no storage or never ran.
        return mPath != null? mPath + File.separator + mDirs : null;
    }

    /** 删除TLog存储文件  **/
    public static void delete(){
        // Recording is stopped before any file is removed.
        LogCache.getInstance().stopLogRecording();//停止日志的记录
        if(mPath != null) {
            File dirs = new File(mPath + File.separator + mDirs);
            if(dirs.exists() && dirs.isDirectory()){
                File[] files = dirs.listFiles();
                // Only direct entries are deleted. File.delete fails on a non-empty subdirectory,
                // and the directory itself stays.
                for(int i = 0 ; files != null && i < files.length ; i ++){
                    files[i].delete();
                }
            }
        }
    }

    public static void setMaxMemoryLimit(long limit){
        LogCache.getInstance().setMemoryLimit(limit);
    }

    /**  设置TLog日志存储的策略方式  **/
    public static void setLogFileStrategy(TLogFileSaveStrategy strategy){
        mStrategy = strategy;
    }

    /** 获取TLog日志存储的策略方式  **/
    public static TLogFileSaveStrategy getStrategy(){
        return mStrategy;
    }

    /** 设置TLog日志的Appkey  **/
    public static void setAppKey(String appkey){
        mAppkey = appkey;
    }

    /** 获取TLog日志的Appkey  **/
    public static String getAppkey(){
        // A value from the environment is cached, but a null answer is not, so the environment is
        // asked again next time. Any Throwable yields "".
        try {
            if(mAppkey != null){
                return mAppkey;
            }else if(mEnvironment != null){
                mAppkey = mEnvironment.getAppkey(mContext);
                return mAppkey;
            }else{
                return "";
            }
        } catch (Throwable e) {
            return "";
        }
    }

    /** 设置TLog日志的设备ID  **/
    public static void setUtdid(String utdid){
        mUTDID = utdid;
    }

    /** 获取TLog日志的设备ID  **/
    public static String getUTDID(){
       // Same lazy caching as getAppkey but without a catch, so an exception from the environment
       // reaches the caller.
       if(mUTDID != null){
            return mUTDID;
        }else if(mEnvironment != null){
           mUTDID = mEnvironment.getUtdid(mContext);
            return mUTDID;
        }else{
            return "";
        }
    }

    /** 设置TLog日志的技术渠道号  **/
    public static void setTTID(String ttid){
        mTTID = ttid;
    }

    /** 获取TLog日志的技术渠道号  **/
    public static String getTTID(){
         // The value set by setTTID, else one environment lookup cached when non-null, else "".
         if(mTTID != null){
            return mTTID;
        }else if(mEnvironment != null){
             mTTID = mEnvironment.getTTID(mContext);
            return mTTID;
        }else{
            return "";
        }
    }

    /** 设置TLog日志的应用的APP version  **/
    public static void setAppVersion(String appVersion){
        mAppVersion = appVersion;
    }

    /** 获取TLog日志的应用的APP version  **/
    public static String getAppVersion(){
        if(mAppVersion != null){
            return mAppVersion;
        }else if(mEnvironment != null){
            mAppVersion = mEnvironment.getAppVersion(mContext);
            return mAppVersion;
        }else{
            return "";
        }

    }

    /** 设置TLog系统应用的宿主环境的回调函数 **/
    public static void setEnvironment(IEnvironment en){
        mEnvironment = en;
    }

    /** 设置TLog系统应用的宿主用户nick  **/
    public static void setUserNick(String userNick){
        mUserNick = userNick;
    }

    /** 获取TLog系统应用的宿主用户nick  **/
    public static String getUserNick(){
        // Unlike the other identity getters there is no environment fallback; null until
        // setUserNick is called.
        return mUserNick;
    }

    /** 设置TLog系统上传或者接收命令时候的回调函数  **/
    public static void setTLogResponse(ITLogResponse response){
        mResponse = response;
    }

    /** 获取TLog系统上传或者接收命令时候的回调  **/
    public static ITLogResponse getTLogResponse(){
        return  mResponse;
    }

    /** 获取当前宿主应用是否在Debug模式下 **/
    public static boolean getDebugable(){
        return mIsDebug;
    }

    /** TLog日志当天截止时间，即在指定时间之后的TLog日志一律不记录及丢弃  **/
    public static long getDeadlineTime(){
        // Computed on first use from TLogUtils.getTimesnight and then kept fixed until
        // setDeadlineTime replaces it. A negative value set there is recomputed on the next call.
        if(mEndOfToday < 0){
            mEndOfToday = TLogUtils.getTimesnight();//默认为当天的截止时间
        }
        return mEndOfToday;
    }

    /**
     * 注册命令解释器，转发命令给命令解释器，由命令解释器取执行命令
     * @param commandParser
     * @param parser
     */
    public static void registerCommandParser(String commandParser,CommandListener parser) {
        if(commandParser != null && parser != null){
            mCommandParser.put(commandParser,parser);
        }
    }

    /**
     * 获取命令解释器
     * @param commandParser
     * @return
     */
    public static CommandListener getCommandParser(String commandParser) {
        // A null name returns null without touching the Hashtable, which would throw on a null
        // key.
        return commandParser == null? null : mCommandParser.get(commandParser);
    }

    /** 设置TLog日志当天截止时间即超过此时间不记录TLog日志  **/
    public static void setDeadlineTime(long endOfToday){
        mEndOfToday = endOfToday;
    }

    /** 实现网络变化的继承类 **/
    static class ConnectionChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            try{
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo Wifi = null;
                if( connectivityManager != null){
                    Wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                }
                // Both checks must hold: Wi-Fi connected and the active network being Wi-Fi. If
                // Wi-Fi is connected while another network is active, there is neither an upload
                // nor a cancel.
                if(Wifi != null && Wifi.getState() == NetworkInfo.State.CONNECTED) {

                    Bundle constantsBundle = intent.getExtras();
                    // A broadcast without extras leaves constantsBundle null, so this lookup
                    // throws and the outer catch absorbs it.
                    NetworkInfo netInfo = (NetworkInfo) constantsBundle.get("networkInfo");
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if(info != null && netInfo != null && info.getType() == ConnectivityManager.TYPE_WIFI){

                        //获取需要上传的日志文件列表
                        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(context);
                        if(prf.contains("tlog_upload_files")){

                            // The entries are copied into a new list before reaching the manager,
                            // so the set owned by the preferences is never modified.
                            Set<String> files = prf.getStringSet("tlog_upload_files",null);
                            if(files != null && files.size() != 0){

                                LogFileUploadManager mLogFileTokenUpload
                                        = LogFileUploadManager.getInstances(context);
                                //判断当前的状态
                                if(mLogFileTokenUpload.isUploading()){
                                    Log.i(TAG, "There is upload task doing now !");
                                }else{
                                    Iterator<String> sf = files.iterator();
                                    List<String> uploadFiles = new ArrayList<String>();
                                    while(sf.hasNext()){
                                        uploadFiles.add(sf.next());
                                    }
                                    mLogFileTokenUpload.addFiles(uploadFiles);
                                    HashMap<String,String> mParams = new HashMap<String, String>();
                                    // A missing key puts a null value into the report map.
                                    String userId = prf.getString("userId",null);
                                    String serviceId = prf.getString("serviceId",null);
                                    String serialnumber = prf.getString("serialNumber",null);
                                    String taskId = prf.getString("taskId",null);
                                    JSONObject extData = null;
                                    if(prf.contains("tlog_upload_extdata")){
                                        String data = prf.getString("tlog_upload_extdata",null);
                                        if(data != null){
                                            // Parsed with fastjson; malformed JSON throws and ends
                                            // the handler through the catch.
                                            extData = JSON.parseObject(data);
                                        }
                                    }
                                    // Falls back to "service" when no type was saved.
                                    String type = prf.getString("tlog_upload_type","service");
                                    mParams.put("userId",userId);
                                    mParams.put("serviceId",serviceId);
                                    mParams.put("serialNumber",serialnumber);
                                    mParams.put("taskId",taskId);
                                    mLogFileTokenUpload.setReportParams(mParams);
                                    mLogFileTokenUpload.setExtData(extData);
                                    mLogFileTokenUpload.setType(type);//如果有主动上传，或者被动上传

                                    //启动上传
                                    mLogFileTokenUpload.startUpload();
                                    Log.i(TAG, "upload the log files!");
                                }
                            }
                        }
                    }
                } else {
                    //取消当前上传的文件
                    Log.i(TAG, "The network is not WiFi and cancel the upload Task!");
                    // Any connectivity change while Wi-Fi is not connected cancels the current
                    // upload task.
                    LogFileUploadManager.getInstances(context).cancelUploadTask();
                }
            }catch(Throwable e){

            }


        }
    }
}
