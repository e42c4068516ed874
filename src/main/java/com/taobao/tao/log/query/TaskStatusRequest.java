/*
 * Request object for the taskStatus mtop API, version 1.0. The app version, app key and data start
 * out null and are filled in through the setters.
 */
package com.taobao.tao.log.query;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 任务状态查询请求（GET）：data为加密后的设备信息
 */
public class TaskStatusRequest implements IMTOPDataObject {
    /**
     * API_NAME and VERSION have no setters, so every instance addresses this API. NEED_ECODE and
     * NEED_SESSION stay false.
     */
    private String API_NAME = "mtop.tlog.query.taskStatus";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String appVersion = null;
    private String appKey = null;
    private String data = null;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setData(String data) {
        this.data = data;
    }
}
