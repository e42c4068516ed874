/*
 * Describes a phone number's relation to its main number: the main service number, the current
 * number, a state string, a user hint and a number type. It implements Serializable as well as the
 * mtop SDK's IMTOPDataObject. The five STATUS constants name the state values listed in the state
 * field's note. setState accepts any string and never checks it against them.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UserMainPhoneNum implements Serializable, IMTOPDataObject {

    private static final long serialVersionUID = 5459449400880396442L;

    /**
     * 活虾正常使用
     */
    public static final String STATUS_NORMAL = "normal";

    /**
     * 未开通状态，未开通用户，正常状用基本都是没有的
     */
    public static final String STATUS_UNACTIVE = "unactive";

    /**
     * 欠费待机、主号无法管理其它号码
     */
    public static final String STATUS_ARREARS_DOWN = "arrearsDown";

    /**
     * 停机或业务公里终止, 仅可充值钱包
     */
    public static final String STATUS_UNMANAGEABLE = "unmanageable";

    /**
     * 遗失状态，进入语音IVR
     */
    public static final String STATUS_ARREARS_LOST = "lost";

    /**
     * 主副号永远都是关注设置的主号码
     */
    private Long mainServiceNum;

    /**
     * 状态(normal、unactive、arrearsDown、unmanageable、lost)
     */
    private String state;

    /**
     * 当前号码
     */
    private Long number;

    /**
     * 给出当前状态的提示
     */
    private String userHint;

    /**
     * 号码类型（1-主号，2-副号，3-潜在副号）此值目前只有在获取主号码得接口中才有值，在查询副号列表得接口中此字段为null
     */
    private Integer numerType;

    public Long getMainServiceNum() {
        return mainServiceNum;
    }

    public void setMainServiceNum(Long mainServiceNum) {
        this.mainServiceNum = mainServiceNum;
    }

    /**
     * The state is a String that may be null, so compare it by calling equals on a STATUS constant
     * rather than on the returned value.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getNumber() {
        return number;
    }

    /**
     * The parameter is named serviceNum but writes the number field, not mainServiceNum.
     */
    public void setNumber(Long serviceNum) {
        this.number = serviceNum;
    }

    /**
     * An Integer that may be null; per the field note, only the main-number query fills it (1, 2
     * or 3).
     */
    public Integer getNumerType() {
        return numerType;
    }

    public void setNumerType(Integer numerType) {
        this.numerType = numerType;
    }

    public String getUserHint() {
        return userHint;
    }

    public void setUserHint(String userHint) {
        this.userHint = userHint;
    }

    @Override
    public String toString() {
        return "UserMainPhoneNum [mainServiceNum=" + mainServiceNum + ", state=" + state + ", number=" + number
                + ", userHint=" + userHint + ", numerType=" + numerType + "]";
    }

}
