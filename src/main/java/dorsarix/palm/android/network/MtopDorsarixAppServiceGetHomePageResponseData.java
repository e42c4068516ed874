/*
 * Collects the home-page result in one object: a balance detail, user info, free-resource info, a
 * message and a textual success flag. The parts are independent bean properties, each null until
 * its own setter runs, so any one of them can be absent while the others are filled. toString
 * renders all five parts in one line.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.HomePageBalanceDetail;
import dorsarix.palm.android.model.HomePageUserInfo;
import dorsarix.palm.android.model.UserFreeResInfo;

import com.pnf.dex2jar;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetHomePageResponseData implements Serializable,IMTOPDataObject{

    private static final long serialVersionUID = -4225793928816079558L;
    
    /**
     * Each of these three model references is stored exactly as passed, and none is derived from
     * the others.
     */
    private HomePageBalanceDetail  homePageBalanceDetail;
    private HomePageUserInfo homePageUserInfo;
    private UserFreeResInfo userFreeResInfo;
    private String message;
    /**
     * A String rather than a boolean, so success must be tested by comparing text. Null means it
     * was never set.
     */
    private String isSuccess;
    
    public HomePageBalanceDetail getHomePageBalanceDetail() {
        return homePageBalanceDetail;
    }
    public void setHomePageBalanceDetail(HomePageBalanceDetail homePageBalanceDetail) {
        this.homePageBalanceDetail = homePageBalanceDetail;
    }
    public HomePageUserInfo getHomePageUserInfo() {
        return homePageUserInfo;
    }
    public void setHomePageUserInfo(HomePageUserInfo homePageUserInfo) {
        this.homePageUserInfo = homePageUserInfo;
    }
    public UserFreeResInfo getUserFreeResInfo() {
        return userFreeResInfo;
    }
    public void setUserFreeResInfo(UserFreeResInfo userFreeResInfo) {
        this.userFreeResInfo = userFreeResInfo;
    }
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
    @Override
    public String toString() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The output order differs from the declaration order: isSuccess comes before message.
        // With nothing set, the tail reads "userFreeResInfo=null, isSuccess=null, message=null]".
        return "MtopDorsarixAppServiceGetHomePageResponseData [homePageBalanceDetail="
                + homePageBalanceDetail + ", homePageUserInfo="
                + homePageUserInfo + ", userFreeResInfo=" + userFreeResInfo
                + ", isSuccess=" + isSuccess + ", message=" + message + "]";
    }

}
