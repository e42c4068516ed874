/*
 * Carries the fetched configuration as one ZtAPPConfigModel, with a getter, a setter and toString.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.ZtAPPConfigModel;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixSecretConfigGetResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = 2748759824452100203L;
	private ZtAPPConfigModel ztAPPConfig;
	
	public ZtAPPConfigModel getZtAPPConfig() {
		return ztAPPConfig;
	}
	public void setZtAPPConfig(ZtAPPConfigModel ztAPPConfig) {
		this.ztAPPConfig = ztAPPConfig;
	}
	@Override
	public String toString() {
		// The model is rendered through its own toString, and a null prints as null.
		return "MtopDorsarixSecretConfigGetResponseData [ztAPPConfig="
				+ ztAPPConfig + "]";
	}
	
	
}
