/*
 * Payload of the recharge order: the orders created, each with the pay order id that the cashier
 * takes.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.OrderResultItemInfoBean;
import java.util.List;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopChongzhimobileCreateOrderResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = -1622554798238359969L;
	/**
	 * 订单列表
	 */
	private List<OrderResultItemInfoBean> orderList;
	public List<OrderResultItemInfoBean> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<OrderResultItemInfoBean> orderList) {
		this.orderList = orderList;
	}

	@Override
	public String toString() {
		return "MtopChongzhimobileCreateOrderResponseData [orderList=" + orderList + "]";
	}
}
