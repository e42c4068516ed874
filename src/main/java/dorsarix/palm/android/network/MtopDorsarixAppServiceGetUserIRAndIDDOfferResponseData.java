/*
 * Holds the IR and IDD offer result as six independent String fields: message, iR, isRight,
 * rightMessage, isSuccess and iDD. Every field is a bean property that is null until set. A static
 * accessor exposes the serialization id, and toString prints all six fields.
 */
package dorsarix.palm.android.network;

import com.pnf.dex2jar;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData implements Serializable, IMTOPDataObject {

    private static final long serialVersionUID = -3196215544833586036L;
    private String message;
    private String iR;
    /**
     * Like isSuccess, this is text rather than a boolean, so it must be compared as a string.
     * rightMessage sits beside it as its own separate field.
     */
    private String isRight;
    private String rightMessage;
    private String isSuccess;
    private String iDD;
    
    
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getiR() {
        return iR;
    }
    public void setiR(String iR) {
        this.iR = iR;
    }
    public String getIsRight() {
        return isRight;
    }
    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }
    public String getRightMessage() {
        return rightMessage;
    }
    public void setRightMessage(String rightMessage) {
        this.rightMessage = rightMessage;
    }
    public String getIsSuccess() {
        return isSuccess;
    }
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
    public String getiDD() {
        return iDD;
    }
    public void setiDD(String iDD) {
        this.iDD = iDD;
    }
    
    /**
     * Static, so it does not belong to any instance's bean properties. It simply returns the fixed
     * serialVersionUID.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    @Override
    public String toString() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Prints the fields in declaration order. With nothing set, it shows "[message=null,
        // iR=null, isRight=null, rightMessage=null, isSuccess=null, iDD=null]".
        return "MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData [message="
                + message + ", iR=" + iR + ", isRight=" + isRight
                + ", rightMessage=" + rightMessage + ", isSuccess=" + isSuccess
                + ", iDD=" + iDD + "]";
    }


}
