/*
 * Fetches cost and balance details for a phone number through synchronous Mtop calls, with one
 * method for each endpoint. Both methods build the request and send it through the Mtop instance
 * keyed by CommonUtils.TTID. They convert the raw response to the endpoint's output class and
 * return its data only when the first ret code contains SUCCESS. Every other outcome returns null,
 * so callers cannot tell a failed call from a success without data. When a failed call reports an
 * invalid session, the shared flag LoginUtils.IS_SID_INVALID is set to true.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetBalanceDetailRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetBalanceDetailResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetBalanceDetailResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCostDetailRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCostDetailResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCostDetailResponseData;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class CostUtils {

	private static MyLogger logger = MyLogger.getLogger(CostUtils.class.getName());
	public static final String COST_DETAIL = "COST_DETAIL";
	public static final String BALANCE_DETAIL = "BALANCE_DETAIL";
	/**
	 * Public and mutable; nothing in this class reads or changes it after initialisation.
	 */
	public static boolean ISCOSTDETAIL = true;

	public static MtopDorsarixAppServiceGetCostDetailResponseData invokeGetCostDetail(String phoneNum) {
		MtopDorsarixAppServiceGetCostDetailRequest request = new MtopDorsarixAppServiceGetCostDetailRequest();
		request.setNumber(phoneNum);
		MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(request);
		proxy.setEntrance(EntranceEnum.Api4);
		// syncRequest blocks the calling thread until the response arrives, so callers should run
		// this off the UI thread.
		MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
				.build(request, CommonUtils.TTID).syncRequest();
		// A missing response or body is only logged; execution continues to the conversion step.
		if (response == null || response.getBytedata() == null) {
			logger.error("response invokeGetCostDetail is null");
		}
		BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response,
				MtopDorsarixAppServiceGetCostDetailResponse.class);
		if (outputDO == null) {
			logger.error("outputDo converted from invokeGetCostDetail is null");
			return null;
		} else if (outputDO.getRet()[0].contains("SUCCESS")) {
			MtopDorsarixAppServiceGetCostDetailResponseData data = (MtopDorsarixAppServiceGetCostDetailResponseData) outputDO
					.getData();
			// A success without a data body falls through to the final return null.
			if (data != null) {
				logger.info("invokeGetCostDetail MtopDorsarixAppServiceGetCostDetailResponseData = " + data);
				return data;
			}
		} else if (response.isSessionInvalid()) {
			LoginUtils.IS_SID_INVALID = true;
		}

		return null;
	}

	/**
	 * Same flow as invokeGetCostDetail, against the balance endpoint; only the request, response
	 * and data classes differ.
	 */
	public static MtopDorsarixAppServiceGetBalanceDetailResponseData invokeGetBalanceDetail(String phoneNum) {
		MtopDorsarixAppServiceGetBalanceDetailRequest request = new MtopDorsarixAppServiceGetBalanceDetailRequest();
		request.setNumber(phoneNum);
		MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(request);
		proxy.setEntrance(EntranceEnum.Api4);
		MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
				.build(request, CommonUtils.TTID).syncRequest();
		if (response == null || response.getBytedata() == null) {
			logger.error("response invokeGetBalanceDetail is null");
		}
		BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response,
				MtopDorsarixAppServiceGetBalanceDetailResponse.class);
		if (outputDO == null) {
			logger.error("outputDo converted from invokeGetBalanceDetail is null");
			return null;
		} else if (outputDO.getRet()[0].contains("SUCCESS")) {
			MtopDorsarixAppServiceGetBalanceDetailResponseData data = (MtopDorsarixAppServiceGetBalanceDetailResponseData) outputDO
					.getData();
			if (data != null) {
				logger.info("invokeGetBalanceDetail MtopDorsarixAppServiceGetBalanceDetailResponseData = " + data);
				return data;
			}
		} else if (response.isSessionInvalid()) {
			LoginUtils.IS_SID_INVALID = true;
		}
		return null;
	}
}
