/*
 * Payload of the recharge card query: a result count (above 0 when cards came) and one card per
 * amount asked for, in the order asked.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.MobileEcardItemBean;
import java.util.List;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopChongzhimobileQueryEcardResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = 3686202454493651452L;
	/**
	 * 结果（大于0为成功）
	 */
	private int result;
	/**
	 * 可充值的亲情卡
	 */
	private List<MobileEcardItemBean> ecardList;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public List<MobileEcardItemBean> getEcardList() {
		return ecardList;
	}
	public void setEcardList(List<MobileEcardItemBean> ecardList) {
		this.ecardList = ecardList;
	}

	@Override
	public String toString() {
		return "MtopChongzhimobileQueryEcardResponseData [result=" + result + ", ecardList=" + ecardList + "]";
	}
}
