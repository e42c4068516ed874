/*
 * Sends user feedback text as one synchronous Mtop call and reports whether the server accepted
 * it. MtopProxyHelper.initUserFeedbackInputDO builds the request, and the reply is converted to
 * ComTaobaoClientUserFeedbackResponse; true means the first ret code contains SUCCESS.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.ComTaobaoClientUserFeedbackResponse;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class FeedbackUtils {

	private static MyLogger logger = MyLogger.getLogger(FeedbackUtils.class.getName());

	public static boolean submitFeedback(String feedback) {
		// Starts false and turns true only on a SUCCESS ret code, so a null conversion result or
		// any error code returns false; an invalid session also sets LoginUtils.IS_SID_INVALID.
		boolean result = false;
		IMTOPDataObject request = MtopProxyHelper.initUserFeedbackInputDO(feedback);
		MtopProxy proxy = MtopProxyHelper.createSyncMtopProxy(request);
		proxy.setEntrance(EntranceEnum.Api4);
		MtopResponse response = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
				.build(request, CommonUtils.TTID).syncRequest();
		if (response == null || response.getBytedata() == null) {
			logger.error("response submitFeedback is null");
		}
		BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response,
				ComTaobaoClientUserFeedbackResponse.class);
		if (outputDO == null) {
			logger.error("outputDo converted from submitFeedback is null");
		} else {
			String[] ret = outputDO.getRet();
			if (ret[0].contains("SUCCESS")) {
				result = true;
			} else if (response.isSessionInvalid()) {
				LoginUtils.IS_SID_INVALID = true;
			}
		}
		return result;
	}

}
