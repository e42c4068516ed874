/*
 * Holds the result of checking a number: a yes/no flag stored as text, the number's state and a
 * hint for the user, each readable and writable through accessors.
 */
package dorsarix.palm.android.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @Description: 验证是否是阿里号码
 */
public class VerifyALiNumResult implements IMTOPDataObject{

    /**
     * 是否阿里号码Y:是,N:不是
     */
    private String isALiNum;
    
    /**
     * 号码状态
     */
    private String  state;
    
    /**
     * 状态提示
     */
    private String userHint;
    
    /**
     * Per the field note, the flag is the string Y or N rather than a boolean; null or any other
     * value matches neither.
     */
    public String getIsALiNum() {
        return isALiNum;
    }

    public void setIsALiNum(String isALiNum) {
        this.isALiNum = isALiNum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserHint() {
        return userHint;
    }

    public void setUserHint(String userHint) {
        this.userHint = userHint;
    }

    @Override
    public String toString() {
        return "VerifyALiNumResult [isALiNum=" + isALiNum + ", state=" + state + ", userHint=" + userHint + "]";
    }

    
}
