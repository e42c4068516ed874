package com.taobao.tao.log;

import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.util.Map;

/**
 * 自定义监听抽象类
 * 扩展命令监听器请继承此类
 */

public abstract class CommandListener{

    //记录请求中的参数
    private Map<String, String> mParams;

    //记录服务端下传的 service
    private String mServiceName;

    //记录服务端下传的命令 id
    private int mCommandID;

    /**
     * 接收开发者自定义的命令，记录回复所需参数后通过抽象方法通知开发者去实现解析命令逻辑
     * 继承 CommandListener 的扩展命令监听者，需实现其抽象方法 parserCommand
     * @param serviceName 服务名，可按服务端需求在开发者平台配置；
     * @param commandID 命令 ID，用于区分命令；
     * @param data 命令参数；
     * @param param：用于回复服务端命令执行结果；
     */
    public boolean parserCommand(String serviceName, int commandID, JSONObject data, Map<String, String> param){
        mParams = param;
        mServiceName = serviceName;
        mCommandID = commandID;
        return parserCommand(serviceName, commandID, data);
    }

    /**
     * 子类在实现此函数的时候如果 consumed 为 true 则消费此命令；
     * 客户端可以对命令进行自定义回复以获得较好的使用体验。在执行到结尾的时候可以调用 responseCommand 来通知服务端。
     * @param serviceName 服务名，可按服务端需求在开发者平台配置；
     * @param commandID 命令 ID，用于区分命令；
     * @param data 命令参数；
     * @return 命令是否被消费
     */
    public abstract boolean parserCommand(String serviceName, int commandID, JSONObject data);

    protected void responseCommand(Map<String, Object> resData){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        JSONObject data = new JSONObject();
        data.put("serviceName", mServiceName);      // 服务器透传回来的 serviceName 不用修改
        data.put("commandID", mCommandID);          // 服务器透传回来的 commandID 不用修改
        data.put("content", resData);               // 此处的内容填充需要客户端和服务端约定好格式
        // 以下为发送回执给服务端
        TLogResponseUtils.sendResponse(TLogCommandPareser.USER_DEFINE_CMD_RES, "", "", mParams, true, data);
    }

}
