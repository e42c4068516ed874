/*
 * Response wrapper for the config fetch; getData returns the same object as getData_2.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixSecretConfigGetResponse extends BaseOutDo{

	private MtopDorsarixSecretConfigGetResponseData data;
	
	@Override
	public Object getData() {
		return getData_2();
	}
	
	public MtopDorsarixSecretConfigGetResponseData getData_2() {
		return data;
	}

	public void setData(MtopDorsarixSecretConfigGetResponseData data) {
		this.data = data;
	}
	
	
	
	
	
}
