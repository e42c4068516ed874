/*
 * Payload of the check response, holding one boolean model that is false until set. toString
 * prints it as [ model = value ].
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWttCifOfflineCheckAgentResponseData implements IMTOPDataObject { 

    private boolean model;
    
	public void setModel(boolean model) {
		this.model = model;
	}
	
	public boolean getModel() {
		return model;
	}
	
    @Override
    public String toString() {
        return "[ model = " + model + " ]";
    } 
}
