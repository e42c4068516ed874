/*
 * Describes the getProductGears call: the API name, version, and two flags that default to true,
 * all changeable through accessors. It carries no number or other per-user parameter, unlike
 * several sibling request beans, so a new instance needs no further setup before use.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetProductGearsRequest implements
        IMTOPDataObject {
    

    private String API_NAME = "mtop.dorsarix.appService.getProductGears";// 具体业务的api
    private String VERSION = "1.0";// api版本号
    /**
     * Both flags start as true here, and each can be changed only through its own setter.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;// 是否需要登陆后才能访问 true false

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
    
    
}
