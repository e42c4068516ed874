/*
 * Parses a pushed command's JSON, reads its cdn and md5, and runs ConfigCenter.updateIndex with
 * them on OThreadPoolExecutorFactory's pool, so the push callback returns without waiting for that
 * work.
 */
package com.taobao.orange.xcmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.ConfigCenter;
import com.taobao.orange.OThreadPoolExecutorFactory;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;

import mtopsdk.mtop.xcommand.IXcmdEventListener;

/**
 * 接收服务端推送的索引更新指令 {"cdn":索引文件地址,"md5":索引文件md5}，在后台线程更新索引
 */
public class ConfigXcmdListener implements IXcmdEventListener {
    private static final String TAG = "ConfigXcmdListener";

    @Override
    public void onEvent(String command) {
        try {
            JSONObject cmd = JSON.parseObject(command);
            // A command that parses to null leaves both values null, which the blank check below
            // then rejects.
            final String cdn = cmd == null ? null : cmd.getString("cdn");
            final String md5 = cmd == null ? null : cmd.getString("md5");
            // A blank cdn stops here, but md5 is passed on as is, even when null.
            if (StringUtil.isBlank(cdn)) {
                OLog.e(TAG, "onEvent no cdn", "command", command);
                return;
            }
            OThreadPoolExecutorFactory.execute(new Runnable() {
                @Override
                public void run() {
                    ConfigCenter.getInstance().updateIndex(cdn, md5);
                }
            });
        } catch (Exception e) {
            // Malformed JSON throws inside parseObject and is only logged; nothing is scheduled.
            OLog.e(TAG, "onEvent", e, "command", command);
        }
    }
}
