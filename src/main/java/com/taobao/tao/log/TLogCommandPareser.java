/*
 * Parses command strings pushed from the server as JSON and runs each one on a single low-priority
 * background thread. The static parseCommond puts the raw string, user id and service id into a
 * Message bundle and posts it to the singleton's Handler. The handler parses the JSON, builds a
 * parameter map (userId, serviceId, serialNumber, taskId, session) and routes by the "command"
 * number to one parse method. Each parse method drives another singleton, and most of them reply
 * through TLogResponseUtils.sendResponse with that same map. A complex command calls parseCommond
 * again for each sub-command, which queues them behind the current message.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;
import com.taobao.tao.log.aop.AOPManager;
import com.taobao.tao.log.collect.LogFileUploadManager;
import com.taobao.tao.log.collect.RealTimeUploadController;
import com.taobao.tao.log.trace.TraceIDCreater;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志命令解析类
 *
 */
public class TLogCommandPareser {

    private static final String TAG = "TLog.TLogCommandPareser";

    /**
     * Created lazily by getInstance. The public parseCommond entry points that reach getInstance
     * are static synchronized, so they hold the class lock while they do so.
     */
    private static TLogCommandPareser INSTANCE = null;

    /**
     * Codes read from the incoming "command" field. Each *_RES code is the command code used in
     * the reply, and it is one higher than its request code for all six pairs (1/2, 3/4, 9/10,
     * 11/12, 13/14, 65526/65527).
     */
    public static final int UPLOAD_FILE = 1;            // 上传日志

    public static final int UPLOAD_LOG_RES = 2;         // 日志上传回执响应

    public static final int START_RECORDING = 3;        // 开启日志输出

    public static final int START_RECORDING_RES = 4;    // 开启日志响应回执

    public static final int START_TRACE_ID = 9;         // 开始内容漫游命令

    public static final int START_TRACE_ID_RES = 10;    // 内容漫游命令回执

    public static final int OPEN_REALTIME_CHANNEL = 11; // 开启实时日志通道

    public static final int OPEN_REALTIME_CHANNEL_RES = 12;// 开启实时日志通道回执

    public static final int AOP_ONLINE = 13;

    public static final int AOP_ONLINE_RES = 14;

    /**
     * Dispatched like the other commands, but its handler sends no reply.
     */
    public static final int CANCEL_TRACE_STATUS = 65530;//取消内容漫游状态
    
    /**
     * Carries a "data" object with a "commands" array and an optional "orderBy" list, and is
     * answered with PROCESS_STATE_RES_ID.
     */
    public static final int COMPLEX_CMD = 65533;//复合命令

    /**
     * Used only as a reply code, for progress messages from upload and complex commands; the
     * dispatcher never matches it.
     */
    public static final int PROCESS_STATE_RES_ID = 65534;// 过程状态回执

    public static final int USER_DEFINE_CMD_RES = 65527;// 用户自定义命令响应回执

    public static final int USER_DEFINE_CMD = 65526; //用户自定义命令

    /**
     * Created once in init. Every message is handled on this one thread, so commands run strictly
     * one after another in posting order.
     */
    private HandlerThread mThread;

    private Handler mHandler;

    private TLogCommandPareser() {
    }


    // We use Singleton mode
    protected static TLogCommandPareser getInstance() {
        // The first call creates the instance and runs init, which starts the thread. mHandler
        // must exist before parseCommond posts to it.
        if (INSTANCE == null) {
            INSTANCE = new TLogCommandPareser();
            INSTANCE.init();
        }
        return INSTANCE;
    }

    private void init() {
        // The lowest thread priority keeps command parsing from competing with foreground work.
        mThread = new HandlerThread("tlog-command-pareser", Process.THREAD_PRIORITY_LOWEST);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                try {
                    Bundle data = msg.getData();
                    // A missing "result" skips all processing. A missing "serviceId" falls back to
                    // "mtop".
                    String result = data.getString("result", null);
                    String user = data.getString("userId", null);
                    String serviceId = data.getString("serviceId", "mtop");
                    if (result != null) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null) {
                            // getIntValue gives 0 for a missing field. getInteger on the next line
                            // gives null, and unboxing that null throws; the catch below swallows
                            // it, so a message without "command" is dropped after printing the
                            // stack trace.
                            int serialNumber = jsonObject.getIntValue("serialNumber");
                            int taskId = jsonObject.getIntValue("taskId");
                            int command = jsonObject.getInteger("command");
                            String session = jsonObject.getString("session");
                            // This map travels with the command into every reply. serialNumber and
                            // taskId are stored as strings here and parsed back to ints in
                            // sendResponse.
                            Map<String, String> para = new HashMap<String, String>();
                            para.put("userId", user);
                            para.put("serviceId", serviceId);
                            para.put("serialNumber", serialNumber + "");
                            para.put("taskId", taskId + "");
                            para.put("session", session);
                            // Any code not listed, including the *_RES codes, falls through with
                            // no action and no reply.
                            switch (command) {
                                // 上传日志命令
                                case TLogCommandPareser.UPLOAD_FILE:
                                    parseUploadFile(jsonObject, para);
                                    break;
                                //开启日志输出
                                case START_RECORDING:
                                    parseStartRecording(jsonObject, para);
                                    break;
                                case START_TRACE_ID:
                                    parseTraceIDCmd(jsonObject, para);
                                    break;
                                case OPEN_REALTIME_CHANNEL:
                                    parseChannelChangeCmd(jsonObject, para);
                                    break;
                                case AOP_ONLINE:
                                    parseAOPOnlineCmd(jsonObject, para);
                                    break;
                                case CANCEL_TRACE_STATUS:
                                    parseCancelTraceCmd(jsonObject, para);
                                    break;
                                case COMPLEX_CMD:
                                    parseComplexCmd(jsonObject, para);
                                    break;
                                case USER_DEFINE_CMD:
                                    parseOtherCommands(jsonObject, para);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // try 内出现未考虑到的异常，直接打印即可
                    if (e != null)
                        e.printStackTrace();
                }
            }
        };
    }

    @Deprecated
    public static synchronized void parseCommond(Context context, String result, String id, String serviceID) {
        // The context is ignored; this overload only forwards to the three-argument one.
        parseCommond(result, id, serviceID);
    }

    public static synchronized void parseCommond(String result, String id, String serviceID){

        // A null or empty result returns before getInstance, so it neither creates the thread nor
        // posts anything.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("result", result);
        data.putString("userId", id);
        data.putString("serviceId", serviceID);
        msg.setData(data);
        // Processing is asynchronous: this returns as soon as the message is queued, before the
        // command runs.
        getInstance().mHandler.sendMessage(msg);
    }


    /**
     * Collects log files from each entry of the "data" array into the upload manager, then starts
     * one upload for all of them. It refuses with error code "1" if an upload is already running.
     */
    private static void parseUploadFile(JSONObject jsonObject, Map<String, String> para) {
        if (jsonObject != null) {
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {
                final LogFileUploadManager instances = LogFileUploadManager.getInstances(TLogInitializer
                    .getContext());
                if (instances.isUploading()) {
                    TLog.logi(TAG, "There is uploadTasks is running now!");
                    TLogResponseUtils.sendResponse(UPLOAD_LOG_RES, "命令重复，当前有文件正在上传！", "1", para, false, null);
                    return;
                }
                // Set before any files are added, so the upload manager later reports against this
                // command's serial number and task id.
                instances.setReportParams(para);
                // 遍历数组内容
                for (int m = 0; m < data.size(); m++) {
                    JSONObject fileObject = data.getJSONObject(m);
                    String logName = fileObject.getString("fileName");
                    // A missing "numberOfDay" gives 0.
                    int time = fileObject.getIntValue("numberOfDay");
                    boolean force = false;
                    if (fileObject.containsKey("network")) {
                        force = fileObject.getBoolean("network");
                    }
                    String filePath = "";
                    if (fileObject.containsKey("filePath")) {
                        filePath = fileObject.getString("filePath");
                    }
                    String timeStr = fileObject.getString("day");
                    String[] dayArray = null;
                    // A "day" value with two comma-separated entries splits into two strings and
                    // sets time to -1, so the lookup uses the listed days instead of numberOfDay.
                    // A value made only of commas splits to an empty array, which sends a "bad
                    // date format" reply but still carries on with numberOfDay.
                    if (!TextUtils.isEmpty(timeStr)) {
                        dayArray = timeStr.split(",");
                        if (dayArray != null && dayArray.length > 0) {
                            time = -1;
                        } else {
                            TLogResponseUtils.sendResponse(UPLOAD_LOG_RES, "日期格式不正确！", "1", para, false, null);
                        }
                    }
                    // Regular log files and tnet files are both matched by the same name, day
                    // count and day list.
                    List<String> paths = TLogUtils.getFilePath(logName,time,dayArray);
                    if (paths != null && paths.size() > 0) {
                        instances.addFiles(paths);
                    }
                    List<String> paths2 = TLogUtils.getTnetFilePath(logName, time, dayArray);
                    if(paths2 != null && paths2.size() > 0){
                        instances.addFiles(paths2);
                    }
                    // An explicit filePath is added unless it is a directory. File.isDirectory is
                    // false for a path that doesn't exist, so such a path is still added.
                    if (!TextUtils.isEmpty(filePath)) {
                        final File file = new File(filePath);
                        if (!file.isDirectory()) {
                            instances.addFile(file.getAbsolutePath());
                        }
                    }
                    // This is set once per entry, so the "network" value of the last entry decides
                    // force mode for the whole upload.
                    instances.isForceUpload(force);
                }

                TLog.logi(TAG, "There is ", Integer.toString(instances.getUploadTaskCount()), " files match condition to upload!");

                // With no matching files, it replies with error "1" and starts nothing. Otherwise
                // it first sends a progress reply with the count, then starts the upload.
                if (instances.getUploadTaskCount() == 0) {
                    TLogResponseUtils.sendResponse(UPLOAD_LOG_RES, "客户端没有发现匹配的日志文件可以上传！", "1", para,
                        false, null);
                    TLog.logi(TAG,
                        "There is not log files to upload");
                } else {
                    JSONObject answerData = new JSONObject();
                    answerData.put("content", "客户端有 " + instances.getUploadTaskCount() + " 个日志文件上传！");
                    TLogResponseUtils.sendResponse(PROCESS_STATE_RES_ID, "", "0", para, true, answerData);
                    instances.startUpload();
                }
            }
        }
    }

    /**
     * Applies the logging switch, level, module filter and end time to the log controller, and
     * saves the same values to the default SharedPreferences. Nothing happens when "data" or the
     * controller is missing.
     */
    private void parseStartRecording(JSONObject jsonObject, Map<String, String> para) {
        Log.i(TAG, "StartRecording Command is : " + jsonObject.toString());
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            // getBooleanValue treats a missing flag as false, so a command without "tlog_switch"
            // turns logging off.
            boolean destroy = data.getBooleanValue("tlog_destroy"); // 销毁日志标识
            boolean openFlag = data.getBooleanValue("tlog_switch"); // 开启日志标识
            String logLevel = data.getString("tlog_level"); // 日志打印等级
            String moduleFilter = data.getString("tlog_module"); // 模块过滤
            Integer endTime = data.getInteger("tlog_endtime"); // 日志输出持续时间，单位秒
            final ITLogController controler = TLogInitializer.getTLogControler();
            if (controler != null) {
                // Destroy takes precedence: it deletes the logs, turns logging off, saves the
                // switch as false and sends no reply.
                if (destroy) {
                    // 首先清除数据
                    TLogInitializer.delete();
                    controler.destroyLog(true);
                    controler.openLog(false);
                    editor.putBoolean("tlog_switch", false);
                    editor.apply();
                } else {
                    controler.destroyLog(false);
                    controler.openLog(openFlag);
                    editor.putBoolean("tlog_switch", openFlag);
                    if (!TextUtils.isEmpty(logLevel)) {
                        controler.setLogLevel(logLevel);
                        editor.putString("tlog_level", logLevel);
                    } else {
                        // When no level is given, the string "false" is saved in place of a level,
                        // and the controller's current level is left as it is.
                        editor.putString("tlog_level", "false");
                    }
                    if (!TextUtils.isEmpty(moduleFilter)) {
                        Map<String, LogLevel> moduleMap = TLogUtils.makeModule(moduleFilter);
                        controler.setModuleFilter(moduleMap);
                        editor.putString("tlog_module", moduleFilter);
                    } else {
                        editor.putString("tlog_module", "");
                    }
                    // 设置命令下发的时效性，最长24小时，未指定则设为24小时
                    if (endTime != null) {
                        long time = System.currentTimeMillis() + endTime * 1000L;
                        // 最长一天
                        long maxLong = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                        // endTime is in seconds. For 3600, time is now + 3,600,000 ms, which is
                        // under the cap, so it is used. For 100000 (about 27.8 hours), it is
                        // clamped to the 24-hour cap. For 0 or a negative value, time is not after
                        // now, so the end time becomes now and the session has already ended.
                        if (time > System.currentTimeMillis() && time < maxLong) {
                            controler.setEndTime(time);
                            editor.putLong("tlog_endtime", time);
                        } else if (time >= maxLong) {
                            controler.setEndTime(maxLong);
                            editor.putLong("tlog_endtime", maxLong);
                        } else {
                            controler.setEndTime(System.currentTimeMillis());
                            editor.putLong("tlog_endtime", System.currentTimeMillis());
                        }
                    } else {
                        // Without "tlog_endtime", logging stays on for a full 24 hours.
                        long time = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                        controler.setEndTime(time);
                        editor.putLong("tlog_endtime", time);
                    }
                    // The app build version is saved along with the settings.
                    editor.putString("tlog_version", TLogUtils.getAppBuildVersion(TLogInitializer.getContext()));
                    editor.apply();
                    // 回送消息
                    TLogResponseUtils.sendResponse(START_RECORDING_RES, "", "0", para, true, null);
                }
            }
        }
    }
    
    
    /**
     * Runs sub-commands from data.commands. When "orderBy" lists as many serial numbers as there
     * are commands, they run in that order, matched by their serialNumber string; for example,
     * orderBy "3,1" runs serial 3 and then serial 1, and an id with no match is skipped. Without
     * orderBy they run in array order. If the counts differ, none run, but the success reply is
     * still sent.
     */
    private void parseComplexCmd(JSONObject jsonObject, Map<String, String> para){
        if(jsonObject != null){
            try{
                JSONObject data = jsonObject.getJSONObject("data");
                String orders = data.getString("orderBy");
                String[] orderNumbers = null;
                JSONArray commands = data.getJSONArray("commands");
                if(!TextUtils.isEmpty(orders)){
                    orderNumbers = orders.split(",");
                }
                if(commands != null && commands.size() >0 && orderNumbers!= null && orderNumbers.length > 0 && commands.size() == orderNumbers.length){
                    for(int m = 0; m< orderNumbers.length; m++){
                        String id = orderNumbers[m];
                        for(int i = 0; i <commands.size() ;i++){
                            JSONObject command = commands.getJSONObject(i);
                            String serial = command.getString("serialNumber");
                            if(id.equals(serial)){
                                // Going back through parseCommond posts the sub-command to this
                                // same handler, so it runs after this method returns. The success
                                // reply below is therefore sent before any sub-command executes,
                                // and each sub-command replies with its own serialNumber.
                                parseCommond(command.toString(), para.get("userId"), para.get("serviceId"));
                                break;
                            }
                        }
                    }
                }else if(orderNumbers == null || orderNumbers.length ==0 ){
                    if(commands != null){
                        for(int m = 0;m<commands.size();m++){
                              parseCommond(commands.get(m).toString(), para.get("userId"), para.get("serviceId"));
                        }
                    }
                }
                JSONObject answerData = new JSONObject();
                answerData.put("content", "命令解释执行成功");
                // Sent whenever no exception was thrown, including when no sub-command ran.
                TLogResponseUtils.sendResponse(PROCESS_STATE_RES_ID, "", "0", para, true, answerData);
            }catch(Exception e){
                if(e != null){
                    e.printStackTrace();
                }
              
            }
        }
    }

    /**
     * Passes the "prefix" and millisecond "timestamp" to the trace id creator as base data, then
     * replies with success. A missing "data" or "timestamp" throws (the null Long is unboxed) and
     * gets the error reply with code "1".
     */
    private void parseTraceIDCmd(JSONObject jsonObject, Map<String, String> map) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (jsonObject != null) {
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                String ucid = data.getString("prefix");
                long timestamp = data.getLong("timestamp"); // 时间ms
                // 客户端定义的数据标识,格式: "imageLoader|HTMLEngine|Windvane|其他自定义模块"
                data.getString("traceModules");
                TraceIDCreater creater = TraceIDCreater.getInstance();
                creater.setBaseData(ucid, timestamp);
                // 回送消息
                TLogResponseUtils.sendResponse(START_TRACE_ID_RES, "", "0", map, true, null);
            } catch (Exception e) {
                TLogResponseUtils.sendResponse(START_TRACE_ID_RES, "内容漫游命令参数不正确！", "1", map, false, null);
            }
        }
    }

    /**
     * If "model" is "realtime", this configures and starts the realtime upload controller when
     * "strategy" is non-empty, and sends a success reply even when it is empty. Any other model,
     * or no model, stops the controller without a reply. Exceptions are swallowed and nothing is
     * sent.
     */
    private void parseChannelChangeCmd(JSONObject jsonObject, Map<String, String> para) {
        try {
            if (jsonObject != null) {
                JSONObject data = jsonObject.getJSONObject("data");
                final RealTimeUploadController controller = RealTimeUploadController.getInstance();
                String channel = data.getString("model");
               // 判断开启实时漫游通道
               if (channel != null && channel.equals("realtime")) {
                   JSONObject strategy = data.getJSONObject("strategy");
                   if (strategy != null && strategy.size() > 0) {
                       // interval, logNum and logSize are always put in the map, with -1 for any
                       // that is absent.
                       Map<String, Integer> strategyMap = new HashMap<String, Integer>(strategy.size());
                       int interval = -1;
                       int logNum = -1;
                       int logSize = -1;
                       if (strategy.getInteger("interval") != null)  {
                           interval = strategy.getInteger("interval");
                       }
                       strategyMap.put("interval", interval);
                       if (strategy.getInteger("logNum") != null) {
                           logNum = strategy.getInteger("logNum");
                       }
                       strategyMap.put("logNum", logNum);
                       if (strategy.getInteger("logSize") != null) {
                           logSize = strategy.getInteger("logSize");
                       }
                       strategyMap.put("logSize", logSize);
                       JSONArray jsonArray = strategy.getJSONArray("network");
                       // 网络条件限定
                       String[] strings = null;
                       // The "network" array is copied into a String[]. When it is absent, null is
                       // passed to setNetworkCondition.
                       if (jsonArray != null) {
                           strings = new String[jsonArray.size()];
                           for (int m = 0; m < jsonArray.size(); m++) {
                               String str = jsonArray.getString(m);
                               strings[m] = str;
                           }
                       }
                       Integer count = strategy.getInteger("retryTimes");// 命令重试次数
                       // 每次发送时间，ms为单位
                       Long duration = strategy.getLong("duration");
                       // duration and retryTimes are applied only when present, so otherwise the
                       // controller keeps whatever values it already has.
                       if (duration != null) {
                           controller.setDuration(duration);
                       }
                       controller.setNetworkCondition(strings);
                       controller.setStrategy(strategyMap);
                       if (count != null) {
                           controller.setRetryTimes(count);
                       }
                       // start is called only after the network condition, strategy and optional
                       // settings have been applied.
                       controller.start();
                   }
                   TLogResponseUtils.sendResponse(OPEN_REALTIME_CHANNEL_RES, "", "0", para, true, null);
               } else {
                   controller.stop();
               }
            }
        } catch (Exception e) {

        }

    }

    private void parseAOPOnlineCmd (JSONObject jsonObject, Map<String, String> map){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
            if (jsonObject != null) {
                // The whole command and the parameter map go to the AOP manager, which handles
                // parsing and any reply itself.
                AOPManager.getInstance().parseCommand(jsonObject, map);
            }
        } catch (Exception e) {
            // try 内出现未考虑到的异常，直接打印即可
            if (e != null)
                e.printStackTrace();
        }
    }

    /**
     * Clears the trace status held by the task manager. No reply is sent, and any exception is
     * ignored.
     */
    private void parseCancelTraceCmd(JSONObject jsonObject, Map<String, String> para) {
    	try {
    		TaskManager.getInstance().removeTraceStatus();
        } catch (Exception e) {
        
    	}
    }
    
    /**
     * 自定义命令解析，转交对应的扩展命令监听器
     **/
    private void parseOtherCommands(JSONObject jsonObject, Map<String, String> map) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
            if (jsonObject != null) {
                // 获取命令数据对象
                JSONObject data = jsonObject.getJSONObject("data");
                // 获取此命令发往哪个扩展命令监听器
                String serviceName = data.getString("serviceName");
                // 获取发送的命令 id
                int commandID = data.getInteger("commandID");
                // The listener is looked up by serviceName. If none is registered, the command is
                // dropped without a reply, and a missing "commandID" throws and is swallowed the
                // same way.
                final CommandListener mCommandLis = TLogInitializer.getCommandParser(serviceName);
                // 解析用户传来的命令
                if (mCommandLis != null) {
                    // The four-argument overload stores the map, service name and command id, so
                    // the listener's responseCommand later replies with this command's session and
                    // serial number. The consumed result is ignored.
                    mCommandLis.parserCommand(serviceName, commandID, data, map);
                }
            }
        } catch (Exception e) {
            
        }
    }

}
