/*
 * Request for the mtop.wtt.cif.offline.checkAgent API, version 1.0, with ecode off and session on
 * by default. Each of these settings and the single userId parameter has its own getter and
 * setter.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWttCifOfflineCheckAgentRequest implements IMTOPDataObject{

	/**
	 * API_NAME, VERSION and the two flags are instance fields rather than constants, so each
	 * request object can change them on its own.
	 */
	private String API_NAME = "mtop.wtt.cif.offline.checkAgent";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;

	
    public String getAPI_NAME() {
    	 
    	return API_NAME; 
    }
    public void setAPI_NAME(String aPI_NAME) {
    	 
    	this.API_NAME = aPI_NAME;
    }
    public String getVERSION() {
    	 
    	return VERSION; 
    }
    public void setVERSION(String vERSION) {
    	 
    	this.VERSION = vERSION;
    }
    public boolean isNEED_ECODE() {
    	 
    	return NEED_ECODE; 
    }
    public void setNEED_ECODE(boolean nEED_ECODE) {
    	 
    	this.NEED_ECODE = nEED_ECODE;
    }
    public boolean isNEED_SESSION() {
    	 
    	return NEED_SESSION; 
    }
    public void setNEED_SESSION(boolean nEED_SESSION) {
    	 
    	this.NEED_SESSION = nEED_SESSION;
    }
   
    /**
     * This is the only call-specific parameter, and it stays null until setUserId is called.
     */
    private String userId = null;
    
    public String getUserId() {
    	 
    	return userId; 
    }
    public void setUserId(String userId) {
    	 
    	this.userId = userId;
    }

}
