/*
 * Lists the kinds of event record the SDK handles. These include H5 page tracing, page lifecycle,
 * control clicks, long clicks and selections, push notifications, account and GPS updates, generic
 * commits and key-value operations. The numeric and letter suffixes separate variants of the same
 * kind, each with its own constant. Because ordinal values follow declaration order, inserting or
 * reordering constants changes ordinal() for every constant after the change.
 */
package com.taobao.statistic.core;

/**
 * <br>
 * Description: 事件类型
 */
public enum EventType {

    /**
     * H5页面进入事件
     */
    EASYTRACE_ENTER,
    /**
     * H5页面离开事件
     */
    EASYTRACE_LEAVE,

    /**
     * EasyTrace控件点击事件
     */
    EASYTRACE_CTRL_CLICK,

    /**
     * H5页面名字更新
     */
    EASYTRACE_UPDATE_PAGENAME,

    /**
     * 更新用户登录信息
     */
    UPDATE_USER_ACCOUNT,

    /**
     * 更新GPS信息
     */
    UPDATE_GPS_INFO,

    /**
     * 提交事件
     */
    COMMIT_EVENT,
    /**
     * 提交开始事件
     */
    COMMIT_EVENT_BEGIN,
    /**
     * 提交结束事件
     */
    COMMIT_EVENT_END,
    /**
     * 提交事件
     */
    COMMIT_EVENT_2,

    /**
     * 提交事件
     */
    COMMIT_EVENT_3,

    /**
     * 提交事件
     */
    COMMIT_EVENT_4,

    /**
     * 提交事件
     */
    COMMIT_EVENT_5,

    /**
     * 提交事件
     */
    COMMIT_EVENT_6,
    
    /**
     * 提交方式 较多
     */
    COMMIT_EVENT_D_1,

    /**
     * 提交方式 较多
     */
    COMMIT_EVENT_D_2,

    /**
     * 提交方式 较多
     */
    COMMIT_EVENT_D_3,
    /**
     * 提交方式 较多
     */
    COMMIT_EVENT_D_4,

    /**
     * 提交方式 较多
     */
    COMMIT_EVENT_D_5,
    /**
     * 交易事件
     */
    TRADE,

    /**
     * 进入页面
     */
    ENTER_PAGE_2,

    /**
     * 进入页面
     */
    ENTER_PAGE_3,

    /**
     * 离开页面
     */
    LEAVE_PAGE,

    /**
     * 销毁页面
     */
    DESTROY_PAGE,

    /**
     * 创建页面
     */
    CREATE_PAGE,

    /**
     * 下载5
     */
    DOWNLOAD_5,

    /**
     * 下载7
     */
    DOWNLOAD_7,

    /**
     * 返回
     */
    GO_BACK,

    /**
     * 控件点击事件Q_4式
     */
    CTRL_CLICKED_Q_4,

    /**
     * 控件点击事件Q_5式
     */
    CTRL_CLICKED_Q_5,

    /**
     * EasyTrace控件点击事件Q_1式
     */
    CTRL_CLICKED_EASYTRACE_Q_1,

    /**
     * EasyTrace控件点击事件Q_2式
     */
    CTRL_CLICKED_EASYTRACE_Q_2,

    /**
     * 控件点击事件 d3式
     */
    CTRL_CLICKED_D_3,

    /**
     * 控件点击事件 d4式
     */
    CTRL_CLICKED_D_4,

    /**
     * 控件长按事件Q_4式
     */
    CTRL_LONG_CLICKED_Q_4,

    /**
     * 控件长按事件Q_5式
     */
    CTRL_LONG_CLICKED_Q_5,

    /**
     * 控件长按事件 d3式
     */
    CTRL_LONG_CLICKED_D_3,

    /**
     * 控件长按事件 d4式
     */
    CTRL_LONG_CLICKED_D_4,

    /**
     * 控件选中事件Q_5式
     */
    ITEM_SELECTED_Q_5,

    /**
     * 控件选中事件Q_6式
     */
    ITEM_SELECTED_Q_6,

    /**
     * 控件选中事件d_4式
     */
    ITEM_SELECTED_D_4,

    /**
     * 控件选中事件d_5式
     */
    ITEM_SELECTED_D_5,

    /**
     * Push到达事件
     */
    PUSH_ARRIVE,

    /**
     * Push展示事件
     */
    PUSH_DISPLAY,

    /**
     * Push点击事件
     */
    PUSH_VIEW,

    /**
     * Search key word
     */
    SEARCH_KEYWORD,

    ON_CAUGH_EXCEPTION,

    WEIBO_SHARE,

    USER_REGISTER,

    UPDATE_SESSION_PROPERTIES,

    /**
     * KEEP_KVS, UNKEEP_KVS and PUT_KVS are separate constants, so code that switches on this enum
     * must handle each of them.
     */
    KEEP_KVS,

    UNKEEP_KVS,

    PUT_KVS,

    FORCE_UPLOAD,

    H5_EVENT,
    
    /**
     * The semicolon ends the constant list. Adding new constants after this one leaves all earlier
     * ordinals unchanged.
     */
    ME_H5_SET_H5_URL;

}
