package com.taobao.tao.log;

/**
 * 日志监控点
 *
 */
public interface ITLogMonitor {

        //文件创建成功监控点
        void fileCreatSuccessMonitor(String projectName, String logName, String filePath);

        //文件创建失败监控点
        void fileCreateFailedMonitor(String projectName, String logName, String filePath, String exceptionMsg);

        //日志内容写入成功监控点
        void writeSuccessMonitor(String projectName, String logName, String filePath);

        //日志内容写入失败监控点
        void writeFailedMonitor(String projectName, String logName, String filePath, String exceptionMsg);

        //日志上传成功监控点
        void uploadSuccess(String projectName, String logName, String filePath);

}
