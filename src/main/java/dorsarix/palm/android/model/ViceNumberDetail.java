/*
 * Describes one secondary number under a main number: the main service number, the number itself,
 * its state, its type, and the call, SMS and data usage kept as strings. The first four fields
 * mirror UserMainPhoneNum, without the user hint. The fields are declared after their accessors,
 * which changes nothing at runtime.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;

public class ViceNumberDetail implements Serializable {

    private static final long serialVersionUID = -7332839623726846456L;

    public Long getMainServiceNum() {
        return mainServiceNum;
    }

    public void setMainServiceNum(Long mainServiceNum) {
        this.mainServiceNum = mainServiceNum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    /**
     * An Integer that may be null; per the field note, 3 marks a potential secondary number and 2
     * a confirmed one.
     */
    public Integer getNumerType() {
        return numerType;
    }

    public void setNumerType(Integer numerType) {
        this.numerType = numerType;
    }

    /**
     * Usage amounts are text and are never computed on here, so callers must parse them and handle
     * null.
     */
    public String getCallUsed() {
        return callUsed;
    }

    public void setCallUsed(String callUsed) {
        this.callUsed = callUsed;
    }

    public String getSmsUsed() {
        return smsUsed;
    }

    public void setSmsUsed(String smsUsed) {
        this.smsUsed = smsUsed;
    }

    public String getDataUsed() {
        return dataUsed;
    }

    public void setDataUsed(String dataUsed) {
        this.dataUsed = dataUsed;
    }

    /**
     * 服务号码
     */
    private Long    mainServiceNum;

    /**
     * 用户状态
     */
    private String  state;

    /**
     * 号码
     */
    private Long    number;

    /**
     * 号码类型：3表示潜在副号码，2表示副号码
     */
    private Integer numerType;

    /**
     * 话费已用
     */
    private String  callUsed;

    /**
     * 短信已用
     */
    private String  smsUsed;

    /**
     * 流量已用
     */
    private String  dataUsed;

    /**
     * Prints all seven fields, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "ViceNumberDetail [mainServiceNum=" + mainServiceNum + ", state=" + state + ", number=" + number
                + ", numerType=" + numerType + ", callUsed=" + callUsed + ", smsUsed=" + smsUsed + ", dataUsed="
                + dataUsed + "]";
    }

}
