/*
 * Uploads the log file with exception details when network errors are reported, sampled by a
 * remote percentage and capped per process. reportNetworkInfo refreshes the remote switch and
 * threshold, makes a random draw and hands a task to the SDK thread pool. That task asks for
 * network info asynchronously; the callback logs it, bumps the shared counter and uploads with a
 * parameter map.
 */
package mtopsdk.mtop.common;

import anetwork.channel.NetworkInfo;

import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * 网络日志上报类
 */
public class NetworkLogReport {

    private static final String TAG = NetworkLogReport.class.getSimpleName();

    /**
     * Compared against mCallNumber, so once three uploads have been attempted later calls do
     * nothing.
     */
    private static final int mMaxCallNumber = 3;//限制每个进程的网络日志上报次数

    /**
     * Incremented only inside the network-info callback, so calls made before earlier callbacks
     * finish all see the old count.
     */
    private static int mCallNumber = 0;//每次启动进程时的调用次数


    /**
     * Percent chance per call: Math.random()*100 lies in [0,100), so with 5 a call proceeds about
     * one time in twenty; 0 never uploads, 100 or more always does.
     */
    private static int mTlogUploadThreshold = 5;//tlog上传阀值,单位%,设定的值可以由远程配置动态获取,从而控制tlog上传频率

    private static boolean isTlogUploadSwitchOpen = true;//远程开关

    public static void reportNetworkInfo(final String exceptiontype, final String exceptionmsg) {
        if (mCallNumber < mMaxCallNumber) {
            // Both values are re-read on every call under the cap, so remote changes apply without
            // a restart.
            isTlogUploadSwitchOpen = SwitchConfig.getInstance().isGlobalTlogUploadSwitchOpen();
            mTlogUploadThreshold = RemoteConfig.getInstance().tlogUploadThreshold;
            if (isTlogUploadSwitchOpen && mTlogUploadThreshold > Math.random() * 100) {//根据阀值随机上传tlog
                Runnable reportLogTask = new Runnable() {
                    @Override
                    public void run() {
                        reportLogInfo(exceptiontype, exceptionmsg);
                    }
                };
                MtopSDKThreadPoolExecutorFactory.submit(reportLogTask);//提交给线程池执行
            }
        }
    }

    private static void reportLogInfo(final String exceptiontype, final String exceptionmsg) {
        // The upload happens only when the listener fires; the network result is logged but not
        // put into the params.
        NetworkInfo.getNetworkInfo(SDKConfig.getInstance().getGlobalContext(), new NetworkInfo.NetworkInfoListener() {
            @Override
            public void onFinished(String result) {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("type", "EXCEPTION");
                    params.put("appkey", SDKConfig.getInstance().getGlobalAppKey());
                    params.put("version", SDKConfig.getInstance().getGlobalAppVersion());
                    params.put("utdid", SDKConfig.getInstance().getGlobalUtdid());
                    params.put("sdkName", "mtop");
                    params.put("sdkVersion", "1.5.5.2");
                    params.put("exceptionType", exceptiontype);
                    params.put("exceptionMsg", exceptionmsg);
                    TBSdkLog.e(TAG, result);
                    synchronized (NetworkLogReport.class) {
                        if (mCallNumber >= mMaxCallNumber) {
                            return;
                        }
                        mCallNumber++;
                    }
                    TLogFileUploader.uploadLogFile(SDKConfig.getInstance().getGlobalContext(), params);
                } catch (Exception e) {
                    StringBuilder log = new StringBuilder("[reportNetworkInfo]parse uploadLogFile error,isTlogUploadSwitchOpen=");
                    log.append(isTlogUploadSwitchOpen).append(",mTlogUploadThreshold=").append(mTlogUploadThreshold);
                    TBSdkLog.e(TAG, log.toString());
                }
            }
        });
    }

}
