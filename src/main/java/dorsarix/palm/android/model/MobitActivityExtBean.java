/*
 * Holds the extra details of an activity entry, filled either through setters or by parsing a
 * JSONObject whose keys are the public static names declared below. The JSON constructor reads
 * action, desc, type, status and option with the lenient opt readers and then marks the bean
 * available. The no-argument constructor leaves isAvailable false, and no setter ever changes that
 * flag, so availability records only whether parsing ran on a non-null object.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: extInfo扩展信息类
 */
public class MobitActivityExtBean implements Serializable {

    private static final long serialVersionUID = -8399336317052568386L;

    /** 活动地址 */
    public static String MOBILE_EXT_ACTION = "action";

    /** 活动描述 */
    public static String MOBILE_EXT_DESC = "desc";

    /** 默认C网H5线上 默认H5 */
    public static String MOBILE_EXT_TYPE = "type";

    /** 当前活动例如已结束、未开始、进行中状态需要定时获取 */
    public static String MOBILE_EXT_STATUS = "status";

    /** 对应待办当前行为类型，比如特权客户不展示这块，菜单不展示预约功能 且不和活动绑定（方便扩充，固定字段） */
    public static String MOBILE_EXT_OPTION = "option";

    /** 活动地址 */
    private String action;

    /** 活动描述 */
    private String desc;

    /** 默认C网H5线上 默认H5 */
    private int type;

    /** 当前活动例如已结束、未开始、进行中状态需要定时获取 */
    private int status;

    /** 对应待办当前行为类型，比如特权客户不展示这块，菜单不展示预约功能 且不和活动绑定（方便扩充，固定字段） */
    private boolean option;

    /** 有效性(非服务器返回,用于客户端标记) */
    boolean isAvailable = false;

    public MobitActivityExtBean() {

    }

    /**
     * Passing null leaves every field at its default and isAvailable false, so callers can tell an
     * absent extInfo from a parsed one.
     */
    public MobitActivityExtBean(JSONObject jsonObject) {
        parFromJson(jsonObject);
    }

    /**
     * optString, optInt and optBoolean return a default instead of throwing when a key is missing
     * or holds an unconvertible value, so a partial JSON object still parses.
     */
    private void parFromJson(JSONObject json) {
        if (json != null) {
            action = json.optString(MOBILE_EXT_ACTION);
            desc = json.optString(MOBILE_EXT_DESC);
            type = json.optInt(MOBILE_EXT_TYPE);
            status = json.optInt(MOBILE_EXT_STATUS);
            option = json.optBoolean(MOBILE_EXT_OPTION);
            // Set only here, after all five reads, so it means the bean came from a non-null JSON
            // object, not that any value in it is meaningful.
            isAvailable = true;
        }
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

}
