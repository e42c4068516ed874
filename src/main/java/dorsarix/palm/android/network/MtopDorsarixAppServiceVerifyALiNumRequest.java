/*
 * Describes the verifyALiNum call to mtopsdk: the API name, a version, two flags and an aliNum
 * parameter, each with a getter and setter. It is the only request bean in this package whose
 * flags both default to false. aliNum starts null until setAliNum is called.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceVerifyALiNumRequest implements
        IMTOPDataObject {
    
    private String API_NAME = "mtop.dorsarix.appService.verifyALiNum";// 具体业务的api
    private String VERSION = "1.0";// api版本号
    /**
     * Both flags are false here, while every other request bean in this package starts them as
     * true.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;// 是否需要登陆后才能访问 true false
    /**
     * Null until setAliNum runs, and no format check is applied.
     */
    private String aliNum= null;
    
    
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getAliNum() {
        return aliNum;
    }

    public void setAliNum(String aliNum) {
        this.aliNum = aliNum;
    }
    
}
