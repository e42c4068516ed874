/*
 * Interface of the config center: setup with a context, listeners registered by group names,
 * single values or a whole group as a map, and foreground and background changes.
 */
package com.taobao.orange;

import android.content.Context;

import com.taobao.orange.aidl.ParcelableConfigListener;

import java.util.Map;

/**
 * 配置中心对外接口
 */
public interface IConfigInterface {

    void init(Context context);

    void registerListener(String[] groupnames, ParcelableConfigListener listener);

    void unregisterListener(String[] groupnames);

    String getConfig(String groupName, String key, String defaultVal);

    Map<String, String> getConfigs(String groupName);

    void enterForeground();

    void enterBackground();
}
