/*
 * Holds the main-phone-number result as a message, a success indicator and a list of
 * UserMainPhoneNum entries. Every field is a plain bean property that starts null until its setter
 * runs. toString joins all three into one line.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.UserMainPhoneNum;

import com.pnf.dex2jar;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData implements Serializable,IMTOPDataObject {
    private static final long serialVersionUID = -1636949229177449091L;
    private String message;
    /**
     * Kept as text rather than a boolean, so callers must compare it as a string. An unset value
     * is null.
     */
    private String isSuccess;
    /**
     * Holds whatever list reference was passed in, and is null until setNumList runs.
     */
    private List<UserMainPhoneNum> numList;
    
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<UserMainPhoneNum> getNumList() {
        return numList;
    }

    public void setNumList(List<UserMainPhoneNum> numList) {
        this.numList = numList;
    }

    @Override
    public String toString() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // With nothing set, this prints "...ResponseData [message=null, isSuccess=null,
        // numList=null]", in field declaration order.
        return "MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData [message="
                + message + ", isSuccess=" + isSuccess + ", numList=" + numList
                + "]";
    }

    
    


}
