/*
 * Short string keys that name the sections, identity fields, event types and event attributes of
 * the collected data. Each commented group below is one kind of entry.
 */
package com.alipay.rdssecuritysdk.constant;

public class DictionaryKeys {

    // 信息段
    public static final String SECTION_USR_INFO   = "usr";
    public static final String SECTION_ENV_INFO   = "env";

    // 确权信息
    public static final String SDK_VERSION        = "sdkver";
    public static final String SDK_NAME           = "sdkname";
    public static final String APP_NAME           = "appname";
    public static final String APP_VERSION        = "appver";

    // 用户相关环境属性字典
    public static final String USR_ID             = "user";
    public static final String USR_PAGETIME       = "pagetime";
    public static final String USR_LOGINPAGE      = "page";
    public static final String USR_PAGESRC        = "pagesrc";

    // 设备环境标示属性字典
    public static final String ENV_ROOT           = "root";
    public static final String ENV_EMULATOR       = "em";
    public static final String ENV_OS             = "os";

    // 事件类型字典
    // 事件为点击事件
    public static final String EVENT_TYPE_CTRL    = "ce";
    // 事件为按键输入事件
    public static final String EVENT_TYPE_KEY     = "kc";
    // 事件为焦点事件
    public static final String EVENT_TYPE_FOCUS   = "fc";
    // 事件为触摸屏事件
    public static final String EVENT_TYPE_SCREEN  = "st";

    // 事件公共属性字典
    public static final String EVENT_ACTION       = "action";
    /**
     * All key values in this class are distinct. A new key should keep that, so that no two fields
     * share a name within one entry.
     */
    public static final String EVENT_FOCUS_TYPE   = "type";
    public static final String EVENT_TARGET       = "target";
    public static final String EVENT_TIME         = "tm";

    // 按键事件属性字典
    public static final String EVENT_KEY          = "key";
    public static final String EVENT_KEY_TYPE     = "keytype";

    // 点击事件属性字典
    public static final String EVENT_CTRL         = "ctrl";
    /**
     * The click entry carries the control, its time and its coordinates. The coordinates use the x
     * and y keys below.
     */
    public static final String EVENT_CTRLTIME     = "ctrltime";
    public static final String EVENT_CTRLXY       = "ctrlxy";

    // 点击坐标属性字典
    public static final String CTRLXY_X           = "x";
    public static final String CTRLXY_Y           = "y";
}
