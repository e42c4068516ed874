/*
 * Builds the fixed JSON reply envelope for a command result and hands it, together with the user
 * and service ids from the command's parameter map, to TaskManager for delivery.
 */
package com.taobao.tao.log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 组装应答消息包
 *
 */
public class TLogResponseUtils {

    /**
     * When params is null, session, userId, serviceId and taskId are sent empty and the serial
     * number is 0. Otherwise serialNumber and taskId must be numeric strings, because
     * Integer.parseInt throws on a missing or non-numeric value.
     */
    public static void sendResponse(int resCommandId, String errMsg, String errCode, Map<String, String> params, boolean isSuccess,
                                    JSONObject data){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0");
        jsonObject.put("appkey", TLogInitializer.getAppkey());
        jsonObject.put("command", resCommandId);
        jsonObject.put("data", data);
        jsonObject.put("session", params == null ? "" : params.get("session"));
        jsonObject.put("errCode",errCode);
        jsonObject.put("user", TLogInitializer.getUserNick());
        jsonObject.put("errMsg",errMsg);
        jsonObject.put("serialNumber", Integer.parseInt(params == null ? "0" : params.get("serialNumber")));
        jsonObject.put("success", isSuccess);
        jsonObject.put("deviceId", TLogInitializer.getUTDID());
        jsonObject.put("taskId", Integer.parseInt(params == null ? "0" : params
            .get("taskId")));
        // The same map's userId and serviceId choose where the reply goes, and taskId is passed
        // again as a string.
        TaskManager.getInstance().sendResponse(TLogInitializer.getContext(), params == null ? "" : params.get("userId")
            , params == null ? "" : params.get("serviceId"), jsonObject, params == null ? "" : params
            .get("taskId"));
    }
}
