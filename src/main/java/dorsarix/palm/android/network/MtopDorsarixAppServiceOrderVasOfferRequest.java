/*
 * Describes the orderVasOffer call to mtopsdk. It carries the API name, a version and two flags
 * that default to true, plus a number and five switch values: IR, SMS, call, IDD and data. Each
 * value is a separate mutable property with its own getter and setter. All six business fields
 * start null, and this class supplies no defaults, so the caller must set each one it needs.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceOrderVasOfferRequest implements
        IMTOPDataObject {
    private String API_NAME = "mtop.dorsarix.appService.orderVasOffer";// 具体业务的api
    private String VERSION = "1.0";// api版本号
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;// 是否需要登陆后才能访问 true false
    /**
     * The switches are plain Strings, not booleans, and no accepted values are enforced here. Each
     * switch is independent of the others and of number.
     */
    private String iRSwitch = null ;
    private String number = null ;
    private String sMSSwitch = null ; 
    private String callSwitch = null ; 
    private String iDDSwitch = null ;
    private String dataSwitch = null ;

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

    /**
     * Under JavaBeans naming, getIRSwitch gives the property IRSwitch, because two leading
     * capitals are kept, while the field is iRSwitch. Mapping by getter or by field therefore
     * yields different names, and the same holds for the SMS and IDD switches.
     */
    public String getIRSwitch() {
        return iRSwitch;
    }

    public void setIRSwitch(String iRSwitch) {
        this.iRSwitch = iRSwitch;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSMSSwitch() {
        return sMSSwitch;
    }

    public void setSMSSwitch(String sMSSwitch) {
        this.sMSSwitch = sMSSwitch;
    }

    public String getCallSwitch() {
        return callSwitch;
    }

    public void setCallSwitch(String callSwitch) {
        this.callSwitch = callSwitch;
    }

    public String getIDDSwitch() {
        return iDDSwitch;
    }

    public void setIDDSwitch(String iDDSwitch) {
        this.iDDSwitch = iDDSwitch;
    }

    public String getDataSwitch() {
        return dataSwitch;
    }

    public void setDataSwitch(String dataSwitch) {
        this.dataSwitch = dataSwitch;
    }

}
