/*
 * Holds a user's free-resource snapshot for one tier: the tier level, fees, and a set of flow
 * amounts, most in KB according to the field notes, plus a list of FreeResInfo entries. Every
 * amount except superposedFlowCount is stored as a String. Callers therefore parse before doing
 * arithmetic and must cope with null or non-numeric text. The class has no logic beyond accessors
 * and toString.
 */
package dorsarix.palm.android.model;

import java.io.Serializable;
import java.util.List;

public class UserFreeResInfo implements Serializable {

    private static final long serialVersionUID = -7914043084503240433L;
    /**
     * 档次
     */
    private String cutLevel;
    /**
     * 档次下累计的总流量,单位KB
     */
    private String totalFlow;
    /**
     * 当前档次价格
     */
    private String curLevelFee;
    /**
     * 3套餐级别的月使用费, 用于计算是否有超出预期,单位元
     */
    private String comboFee;
    /**
     * 档次流量,action之后的流量上限,单位KB
     */
    private String levelFlow;
    /**
     * action前的上月,单位KB
     */
    private String preSurplusFlow;
    /**
     * 已使用剩余流量
     */
    private String usedFlow;
    /**
     * 当前剩余总流量,单位KB
     */
    private String curSurplusFlow;
    /**
     * 叠加包流量,单位KB
     */
    private String superposedFlow;
    /**
     * 可叠加最大档次
     */
    private int superposedFlowCount;

    /**
     * 档外剩余流量
     */
    private String outerFlow;

    /**
     * 档外的累计的总流量,单位KB
     */
    private String outUsedFlow;

    /**
     * 档内的累计的总流量,单位KB
     */
    private String levelUsedFlow;

    /**
     * The list is assigned and returned by reference with no copy, so changes a caller makes after
     * setting or getting it show up in this object.
     */
    private List<FreeResInfo> freeResourceInfo;

    /**
     * Leaves every field null, and superposedFlowCount 0, until the setters fill them.
     */
    public UserFreeResInfo() {
        super();
    }

    public String getCutLevel() {
        return cutLevel;
    }

    public void setCutLevel(String cutLevel) {
        this.cutLevel = cutLevel;
    }

    /**
     * The only numeric field here, so an unset count reads as 0 rather than null.
     */
    public int getSuperposedFlowCount() {
        return superposedFlowCount;
    }

    public void setSuperposedFlowCount(int superposedFlowCount) {
        this.superposedFlowCount = superposedFlowCount;
    }

    /**
     * May return null if setFreeResourceInfo was never called.
     */
    public List<FreeResInfo> getFreeResourceInfo() {
        return freeResourceInfo;
    }

    public void setFreeResourceInfo(List<FreeResInfo> freeResourceInfo) {
        this.freeResourceInfo = freeResourceInfo;
    }

    /**
     * Text holding a KB amount per the field note; any sum of tier and outside flow must first
     * parse each string.
     */
    public String getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(String totalFlow) {
        this.totalFlow = totalFlow;
    }

    public String getLevelFlow() {
        return levelFlow;
    }

    public void setLevelFlow(String levelFlow) {
        this.levelFlow = levelFlow;
    }

    public String getPreSurplusFlow() {
        return preSurplusFlow;
    }

    public void setPreSurplusFlow(String preSurplusFlow) {
        this.preSurplusFlow = preSurplusFlow;
    }

    public String getUsedFlow() {
        return usedFlow;
    }

    public void setUsedFlow(String usedFlow) {
        this.usedFlow = usedFlow;
    }

    public String getCurSurplusFlow() {
        return curSurplusFlow;
    }

    public void setCurSurplusFlow(String curSurplusFlow) {
        this.curSurplusFlow = curSurplusFlow;
    }

    public String getSuperposedFlow() {
        return superposedFlow;
    }

    public void setSuperposedFlow(String superposedFlow) {
        this.superposedFlow = superposedFlow;
    }

    public String getCurLevelFee() {
        return curLevelFee;
    }

    public void setCurLevelFee(String curLevelFee) {
        this.curLevelFee = curLevelFee;
    }

    public String getComboFee() {
        return comboFee;
    }

    public void setComboFee(String comboFee) {
        this.comboFee = comboFee;
    }

    /**
     * outerFlow, outUsedFlow and levelUsedFlow split usage into inside and outside the tier, next
     * to the tier-wide totalFlow and usedFlow.
     */
    public String getOuterFlow() {
        return outerFlow;
    }

    public void setOuterFlow(String outerFlow) {
        this.outerFlow = outerFlow;
    }

    public String getOutUsedFlow() {
        return outUsedFlow;
    }

    public void setOutUsedFlow(String outUsedFlow) {
        this.outUsedFlow = outUsedFlow;
    }

    public String getLevelUsedFlow() {
        return levelUsedFlow;
    }

    public void setLevelUsedFlow(String levelUsedFlow) {
        this.levelUsedFlow = levelUsedFlow;
    }

    @Override
    public String toString() {
        // Includes the tier, fees, main flow fields and the list. It does not print outerFlow,
        // outUsedFlow or levelUsedFlow, so those values never appear in log output made from it.
        return "UserFreeResInfo [totalFlow=" + totalFlow + ", cutLevel=" + cutLevel + ", curLevelFee=" + curLevelFee
                + ", comboFee=" + comboFee + ", levelFlow=" + levelFlow + ", preSurplusFlow=" + preSurplusFlow
                + ", usedFlow=" + usedFlow + ", curSurplusFlow=" + curSurplusFlow + ", superposedFlow="
                + superposedFlow + ", superposedFlowCount=" + superposedFlowCount + ", freeResourceInfo="
                + freeResourceInfo + "]";
    }

}
