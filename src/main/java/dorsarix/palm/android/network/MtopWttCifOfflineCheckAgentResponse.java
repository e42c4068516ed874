/*
 * Response wrapper whose payload is a MtopWttCifOfflineCheckAgentResponseData. The overridden
 * getData returns that same payload as an Object through getData_2, and setData fills it.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopWttCifOfflineCheckAgentResponse extends BaseOutDo {
    
    private MtopWttCifOfflineCheckAgentResponseData data;
    
	@Override
	public Object getData() {
		return this.getData_2();
	}
	
    public MtopWttCifOfflineCheckAgentResponseData getData_2() { 
    	return data; 
    }
    public void setData(MtopWttCifOfflineCheckAgentResponseData data) { 
    	this.data = data;
    }

}
