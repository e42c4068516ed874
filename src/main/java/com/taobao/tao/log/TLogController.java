/*
 * Decides whether each TLog message is recorded and at what level, and how log bytes are
 * encrypted. init restores the on/off switch, the global level, the per-module filter and the
 * expiry time from the default SharedPreferences, but only when the stored build version matches
 * the current one; otherwise the field defaults stay. isFilter and getLogLevel then read that
 * shared state for every message. Once the expiry time has passed with auto-close on, isFilter
 * narrows logging to errors and writes the narrowed setting back to preferences. A single eager
 * instance is reached through getInstance.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.file.LogCache;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.Map;

public class TLogController implements ITLogController {

    private final static String DEFAULT_KEY = "t_remote_debugger";
    private final static String TAG = "TLog.TLogControler";

    /**
     * Global threshold used when no module filter is set. A message is kept when this level's
     * index is at least the message level's index; it starts at E and is forced back to E on
     * expiry.
     */
    private LogLevel mLevel = LogLevel.E;
    /**
     * Wall-clock time in milliseconds after which, with mAutoClose on, isFilter narrows logging;
     * it stays -1 until init or setEndTime sets it.
     */
    private long mEndTime = -1;
    private boolean mAutoClose = true;
    private boolean isOpenTLog = false;

    /**
     * 24*60*60*1000 = 86,400,000 ms; init keeps a stored end time only if it lies less than this
     * far ahead of now.
     */
    private static final long DEFAULT_TIME = 24*60*60*1000;// 默认的时间为一天
    private Context mContext;

    private String mAppSecretKey;
    /**
     * Maps a lower-case module name to a level; when non-empty it replaces the global level for
     * every non-E message in isFilter.
     */
    private Map<String,LogLevel> mModulesFilter;
    private Map<String,String> mParams;
    /**
     * Created at class load, so getInstance never returns null, but the fields keep their defaults
     * until init runs.
     */
    private static TLogController instance = new TLogController();
    private boolean isVersionUpdate = false;

    private TLogController(){}


    /**
     * Must run before isFilter, ecrypted and checkLogLength reach mContext. Each saved setting
     * below is used only when its key exists and isVersionUpdate is false.
     */
    public void init(Context ctx){
        if(ctx == null){
            new RuntimeException("the context can not be null!");
        }
        mContext = ctx;
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(ctx);
        /** 如果SharePreference中没有版本值，或者版本值与当前版本不同，则表明这次升级，采取默认值 **/
        if(prf.contains("tlog_version")){
            // isVersionUpdate ends true when no version is stored, the current build version is
            // null, or the two strings differ; e.g. stored "1.0" against current "1.1" gives true,
            // so every saved setting below is ignored.
            String version = prf.getString("tlog_version", null);
            String bVersion = TLogUtils.getAppBuildVersion(ctx);
            if(bVersion!= null && bVersion.equals(version)){//说明没有更新
                isVersionUpdate = false;
            }else{
                isVersionUpdate = true;
            }
        }else{
            isVersionUpdate = true;
        }

        /** 日志开关，当上次没更新，则采用上次的参数，否则采取默认值 **/
        if(prf.contains("tlog_switch")&&!isVersionUpdate){
            isOpenTLog = prf.getBoolean("tlog_switch", false);
            Log.i(TAG, "TLogControler init --> SharePreference get tlogswitch : " + isOpenTLog);
        }else{
            Log.v(TAG, "TLogControler init --> default params tlogSwitch : isOpenTLog -->" + isOpenTLog);
        }

        /** 日志级别，当上次没更新，则采用上次的参数，否则采取默认值 **/
        if(prf.contains("tlog_level")&&!isVersionUpdate){
            String tlog_level = prf.getString("tlog_level", "ERROR");
            Log.i(TAG, "TLogControler init --> SharePreference get tloglevel : " + tlog_level);
            // Goes through setLogLevel so the log cache thread priority follows the restored level
            // as well.
            setLogLevel(tlog_level);
        }

        /** 以对象的配置进行TLog日志的功能控制 **/
        if(prf.contains("tlog_module")&&!isVersionUpdate){
            String modules = prf.getString("tlog_module",null);
            // TLogUtils.makeModule parses the stored string into the module-to-level map that
            // isFilter reads.
            mModulesFilter = TLogUtils.makeModule(modules);
            Log.i(TAG, "TLogControler init --> SharePreference get tlogModule : " + modules);
        }else{
            Log.i(TAG,"TLogControler init --> tlogModules is default!");
        }

        /** 启动自动关闭，则读取tlog_endtime字段 否则采用默认值。 **/
        if(mAutoClose){
            // With now = N: a stored end ≤ N is already expired, so it is kept and the level is
            // reset to E, overriding any level restored above; N < end < N + one day is kept as
            // is; end ≥ N + one day becomes N. With no stored value mEndTime is also N, so
            // isFilter treats it as expired on any later call.
            if(prf.contains("tlog_endtime")){
                long endtime = prf.getLong("tlog_endtime", -1);
                Log.i(TAG, "TLogController init --> SharePreference get tlogEndTime : " + endtime);
                if(endtime <= System.currentTimeMillis()){
                    mEndTime = endtime;
                    mLevel = LogLevel.E;
                }else if(endtime < System.currentTimeMillis() + DEFAULT_TIME){
                    mEndTime = endtime;
                }else{
                    mEndTime = System.currentTimeMillis();
                }
            }else{
                Log.i(TAG,"TLogController init  --> mEndTime is System.currentTimeMillis");
                mEndTime = System.currentTimeMillis();
            }
        }else{
            mAutoClose = false;
        }
    }

    /**
     *
     * @param level 日志级别
     * @param tags tags为整个模块名称，或者子模块名称，默认没有子模块名称，得到全的整个模块
     * @return true则记录此日志
     */
    @Override
    public boolean isFilter(LogLevel level, String tags) {
        // Starts as record; every rejecting branch below sets it to false.
        boolean isRecord = true;
        if(!isOpenTLog){
            return false;
        }else{
            // A null level or an empty tag is never recorded.
            if(level != null && !TextUtils.isEmpty(tags)){
                // Module mode: a non-empty map decides for every level except E, and E messages
                // are kept here without any lookup.
                if(mModulesFilter != null && mModulesFilter.size() > 0){
                    // 如果不需要模块过滤，则不用判断，只要是错误日志便可以记录了。
                    if(level != LogLevel.E ){
                        // The module is the text before the first dot, lower-cased: "Net.Http"
                        // looks up "net". A tag with no dot such as "Net" gives -1 and is
                        // rejected, and so is ".x", whose module part is empty.
                        int index = tags.indexOf(".");
                        if(index >= 0 && index < tags.length()){
                            String moudle = tags.substring(0,index);
                            if(!TextUtils.isEmpty(moudle)){
                                moudle = moudle.toLowerCase();//对模块不区分大小写
                                LogLevel tmpLevel = mModulesFilter.get(moudle);
                                // Kept when the module's level index is at least the message's
                                // index; a module missing from the map is rejected.
                                if(tmpLevel != null && tmpLevel.getIndex() >= level.getIndex()){

                                    /** 模块模式下的日志过滤 ，接受这模块为true，判断日志自动关闭是否开启，开启则比较是时间与当前的时间 **/
                                    if(mAutoClose && mEndTime < System.currentTimeMillis()){
                                        Log.i(TAG,"由于mAutoClose = true 并且 mEndTime小于当前时间，从而改变日志的级别为ERROR！");
                                        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(mContext);
                                        SharedPreferences.Editor editor = prf.edit();
                                        editor.putString("tlog_module","off");
                                        editor.apply();
                                        mModulesFilter.clear();
                                        isRecord = false;
                                    }
                                }else{
                                    isRecord = false; //过滤器中不存在，或者级别较低，则不记录此信息
                                }
                            }else{
                                isRecord = false;
                            }
                        }else{
                            isRecord = false;
                        }
                    }
                }else if(mModulesFilter == null || mModulesFilter.size() == 0){
                    // Kept when mLevel's index is at least the message level's index; a null
                    // mLevel rejects everything.
                    if(mLevel != null && mLevel.getIndex() >= level.getIndex()){

                        /** mLevel不为默认的ERROR的时候，启动了自动关闭，只要此时的mEndTime小于当前时间，则改变日志的y级别为ERROR **/
                        if(mLevel != LogLevel.E){
                            if(mAutoClose && mEndTime < System.currentTimeMillis()){
                                mLevel = LogLevel.E;
                                SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(mContext);
                                SharedPreferences.Editor editor = prf.edit();
                                editor.putString("tlog_level","ERROR");
                                editor.apply();
                                isRecord = false;
                            }
                        }
                    }else{
                        isRecord = false;
                    }
                }
            }else{
                isRecord = false;
            }
        }
        return isRecord;
    }

    /**
     * 设置默认的模块过滤器
     * @param modulesFilter
     */
    @Override
    public void setModuleFilter(Map<String, LogLevel> modulesFilter) {
        // Keeps the caller's map object itself, so the clear() done on expiry in isFilter also
        // empties the caller's map.
        mModulesFilter = modulesFilter;
    }

    /**
     * 设置日志记录级别，默认为LogLevel.ERROR级别
     * @param loglevel LogLevel.FATAL, LogLevel.ERROR,
     *                 LogLevel.WARRING, LogLevel.INFO, LogLevel.DEBUG, LogLevel.VERBOSE;
     */
    @Override
    public void setLogLevel(String loglevel) {
        // The converted level must be non-null, because getIndex is called on it next.
        mLevel = TLogUtils.convertLogLevel(loglevel);

        /** 优先级 **/
        if(mLevel.getIndex() >= LogLevel.I.getIndex()){
            LogCache.getInstance().setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        }else if(mLevel.getIndex() <= LogLevel.W.getIndex()){
            LogCache.getInstance().setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        }
    }

    /**
     * 设置记录日志的时间，一旦到达改时间点，便不在记录日志
     * @param endTime
     */
    @Override
    public void setEndTime(long endTime){
        // Only has an effect while mAutoClose is true; isFilter compares it with
        // System.currentTimeMillis().
        mEndTime = endTime;
    }

    /**
     * 设置日志是否自动关闭，是否启用mEndTime参数为过期时间
     * @param bAuto Ture 则表示启用mEndTime参数，为false，则表示不启用mEndTime参数
     */
    public void openAutoClose(boolean bAuto){
        // init reads this flag when deciding whether to restore the end time, so it must be set
        // before init to change that step.
        mAutoClose = bAuto;
    }

    /**
     * 开启或者关闭TLog日志
     * @param open
     */
    @Override
    public void openLog(boolean open){
        // Not saved here; init restores the switch from "tlog_switch" instead.
        isOpenTLog = open;
    }

    @Override
    public void destroyLog(boolean destroy){
        // true deletes the stored log files, which also stops recording, and then switches logging
        // off; false does nothing.
        if(destroy){
            TLogInitializer.delete();
            isOpenTLog = false;
        }
    }

    public static TLogController getInstance(){
        return instance;
    }


    /**
     * 对日志进行RC4加密，如果有其他方案，只需要重载该方法便可以
     * @param data
     * @param num 起始位置
     * @param len 长度
     * @return
     */
    @Override
    public byte[] ecrypted(byte[] data, int num, int len){
        // The key is fetched from the security component once and cached in mAppSecretKey. If the
        // fetch yields nothing, a null key is passed on and the fetch is tried again on the next
        // call.
        if(mAppSecretKey == null){
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(mContext);
            if(sgMgr != null){
                IStaticDataEncryptComponent entry = sgMgr.getStaticDataEncryptComp();
                if(entry != null && data != null){
                    byte[] decStr = entry.staticBinarySafeEncryptNoB64(3,"t_remote_debugger","t_remote_debugger".getBytes());
                    if(decStr != null){
                        mAppSecretKey = new String(decStr);
                    }
                }
            }
        }
        // Encrypts len bytes of data, starting at offset num, with the cached key through
        // TLogUtils.encryptRC4.
        return TLogUtils.encryptRC4(data,num,len,mAppSecretKey,true);
    }

    @Override
    public byte[] ecrypted(byte[] data){
        // Unlike the ranged overload, the whole buffer goes to the security component, keyed by
        // TLogInitializer's app key. Null comes back when the manager, the component or data is
        // missing, when the result is null, or when any Exception is thrown.
        try{
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(mContext);
            if(sgMgr != null){
                IStaticDataEncryptComponent entry = sgMgr.getStaticDataEncryptComp();
                if(entry != null && data != null){
                    byte[] decStr = entry.staticBinarySafeEncryptNoB64(3,TLogInitializer.getAppkey(),data);
                    if(decStr != null){
                        return decStr;
                    }
                }
            }
        }catch(Exception e){
            return null;
        }
        return null;
    }

    @Override
    public LogLevel getLogLevel(String modulName) {
        // L when logging is off and mLevel for an empty name; otherwise the module's mapped level,
        // falling back to mLevel when the map is absent or has no entry. The lookup uses the name
        // as given, without the lowercasing isFilter applies.
        LogLevel mLogLeve = LogLevel.L;
        if(!isOpenTLog){
            mLogLeve = LogLevel.L; //日志关闭，优先级最低
        }else{
            if(TextUtils.isEmpty(modulName)){
                mLogLeve = mLevel; //日志开启，优先级默认
            }else{
                mLogLeve = mModulesFilter == null ? null : mModulesFilter.get(modulName);
                if(mLogLeve == null){
                    mLogLeve = mLevel;
                }
            }
        }

        return mLogLeve;
    }

    @Override
    public String compress(String content){
        // Returns the content unchanged; no compression happens here.
        return content;
    }

    /**
     * DEBUG模式下日志的长度限制为1K，可以重载
     * @param content
     * @return
     */
    @Override
    public boolean checkLogLength(String content){
        // Only a debuggable app checks length. A message over 1024 bytes in the default charset is
        // rejected; e.g. 400 three-byte UTF-8 characters give 1200 bytes. Null content and
        // non-debuggable apps always pass.
        boolean isRecord = true;
        //只在DEBUG模式下检查日志长度
        if(TLogUtils.isApkDebugable(mContext)){
            if(content != null &&  content.getBytes().length > 1024){
                Log.i(TAG,"checkLogLength : " +content.getBytes().length);
                isRecord = false;
            }else{
                Log.i(TAG,"checkLogLength : The length of message is ok!");
            }
        }else{
            Log.i(TAG,"checkLogLength BuildConfig.DEBUG is false");
        }
        return isRecord;

    }
}
