/*
 * Fetches three things from the server: home page details for a phone number, an agent check, and
 * product gears. Each call follows the same steps: build a request object, create a sync proxy for
 * it with the Api4 entrance, send the request synchronously through the Mtop instance for the
 * application context and TTID, convert the raw reply into a typed output object, and return its
 * data. A reply whose first return code lacks SUCCESS yields null. If that reply also reports an
 * invalid session, the method sets the shared static flag LoginUtils.IS_SID_INVALID so other code
 * can see it.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetHomePageRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetHomePageResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetHomePageResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetProductGearsRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetProductGearsResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetProductGearsResponseData;
import dorsarix.palm.android.network.MtopWttCifOfflineCheckAgentRequest;
import dorsarix.palm.android.network.MtopWttCifOfflineCheckAgentResponse;
import dorsarix.palm.android.network.MtopWttCifOfflineCheckAgentResponseData;

import android.util.Log;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Holds no state apart from the static logger. Besides the return values, the only result these
 * methods leave behind is the session flag in LoginUtils.
 */
public class HomePageUtils {

	private static MyLogger logger = MyLogger
			.getLogger(HomePageUtils.class.getName());

	/**
	 * Returns the home page data for phoneNum. Returns null when conversion gives no output
	 * object, when the return code is not a success, or when the reply carries no data, so callers
	 * cannot tell these cases apart.
	 */
	public static MtopDorsarixAppServiceGetHomePageResponseData invokeGetHomePageDetail(
			String phoneNum) {
		MtopDorsarixAppServiceGetHomePageResponseData mtopDorsarixAppServiceGetHomePageResponseData = null;
		MtopDorsarixAppServiceGetHomePageRequest mtopDorsarixAppServiceGetHomePageRequest = new MtopDorsarixAppServiceGetHomePageRequest();
		mtopDorsarixAppServiceGetHomePageRequest.setNumber(phoneNum);

		MtopProxy mtopProxy = MtopProxyHelper
				.createSyncMtopProxy(mtopDorsarixAppServiceGetHomePageRequest);
		mtopProxy.setEntrance(EntranceEnum.Api4);

		MtopResponse mtopResponse = Mtop
				.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
				.build(mtopDorsarixAppServiceGetHomePageRequest, CommonUtils.TTID)
				.syncRequest();

		if ((mtopResponse == null) || (mtopResponse.getBytedata() == null)) {
			logger.error("response invokeGetHomePageDetail is null");
		}

		BaseOutDo baseOutDo = MtopConvert.mtopResponseToOutputDO(mtopResponse,
				MtopDorsarixAppServiceGetHomePageResponse.class);

		if (baseOutDo == null) {
			logger
					.error("outputDo converted from invokeGetHomePageDetail is null");

		} else {
			// Only the first entry of the ret array is checked, as a substring match, so a code
			// such as "SUCCESS::done" counts as success.
			if (!baseOutDo.getRet()[0].contains("SUCCESS"))// 失败请求
			{
				// The flag is only ever set here, never cleared, so a later successful call leaves
				// it true.
				if (mtopResponse.isSessionInvalid()) {
					LoginUtils.IS_SID_INVALID = true;
				}
				return null;
			}

			// The cast relies on the response class passed to mtopResponseToOutputDO above, whose
			// data is of this type.
			mtopDorsarixAppServiceGetHomePageResponseData = (MtopDorsarixAppServiceGetHomePageResponseData) baseOutDo
					.getData();
			// A missing data object skips the log line, and the method returns null just as for a
			// failed call.
			if (mtopDorsarixAppServiceGetHomePageResponseData != null) {
				logger.info("invokeGetHomePageDetail "
						+ "MtopDorsarixAppServiceGetHomePageResponseData = "
						+ mtopDorsarixAppServiceGetHomePageResponseData);
			}
		}

		return mtopDorsarixAppServiceGetHomePageResponseData;
	}

    /**
     * Checks the agent status with no parameters: the request is sent exactly as constructed, and
     * nothing is set on it. It follows the same conversion, success test and session-flag rules as
     * invokeGetHomePageDetail.
     */
    public static MtopWttCifOfflineCheckAgentResponseData involeGetIsAgent(){
        MtopWttCifOfflineCheckAgentResponseData mtopWttCifOfflineCheckAgentResponseData = null;
        MtopWttCifOfflineCheckAgentRequest mtopWttCifOfflineCheckAgentRequest = new MtopWttCifOfflineCheckAgentRequest();


        MtopProxy mtopProxy = MtopProxyHelper
                .createSyncMtopProxy(mtopWttCifOfflineCheckAgentRequest);
        mtopProxy.setEntrance(EntranceEnum.Api4);

        MtopResponse mtopResponse = Mtop
                .instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
                .build(mtopWttCifOfflineCheckAgentRequest, CommonUtils.TTID)
                .syncRequest();

        if ((mtopResponse == null) || (mtopResponse.getBytedata() == null)) {
            logger.error("response invokeGetHomePageDetail is null");
        }

        BaseOutDo baseOutDo = MtopConvert.mtopResponseToOutputDO(mtopResponse,
                MtopWttCifOfflineCheckAgentResponse.class);

        if (baseOutDo == null) {
            logger
                    .error("outputDo converted from invokeGetHomePageDetail is null");

        } else {
            if (!baseOutDo.getRet()[0].contains("SUCCESS"))// 失败请求
            {
                if (mtopResponse.isSessionInvalid()) {
                    LoginUtils.IS_SID_INVALID = true;
                }
                return null;
            }

            mtopWttCifOfflineCheckAgentResponseData = (MtopWttCifOfflineCheckAgentResponseData) baseOutDo
                    .getData();
            if (mtopWttCifOfflineCheckAgentResponseData != null) {
                // Writes through android.util.Log at debug level under the tag "xxx", not through
                // the class logger used by the other two methods.
                Log.d("xxx","involeGetIsAgent "
                        + "MtopWttCifOfflineCheckAgentResponseData = "
                        + mtopWttCifOfflineCheckAgentResponseData);
            }
        }

        return mtopWttCifOfflineCheckAgentResponseData;
    }



	/**
	 * Fetches product gears with no request fields set, using the same flow as the other two
	 * methods. Returns null on a failed return code, on a conversion with no output object, or
	 * when the reply carries no data.
	 */
	public static MtopDorsarixAppServiceGetProductGearsResponseData invokeGetProductGears() {
		MtopDorsarixAppServiceGetProductGearsResponseData MtopDorsarixAppServiceGetProductGearsResponseData = null;
		MtopDorsarixAppServiceGetProductGearsRequest mMtopDorsarixAppServiceGetProductGearsRequest = new MtopDorsarixAppServiceGetProductGearsRequest();

		MtopProxy mtopProxy = MtopProxyHelper
				.createSyncMtopProxy(mMtopDorsarixAppServiceGetProductGearsRequest);
		mtopProxy.setEntrance(EntranceEnum.Api4);

		MtopResponse mtopResponse = Mtop
				.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID)
				.build(mMtopDorsarixAppServiceGetProductGearsRequest,
						CommonUtils.TTID).syncRequest();

		if ((mtopResponse == null) || (mtopResponse.getBytedata() == null)) {
			logger.error("response invokeGetProductGears is null");
		}

		BaseOutDo baseOutDo = MtopConvert.mtopResponseToOutputDO(mtopResponse,
				MtopDorsarixAppServiceGetProductGearsResponse.class);

		if (baseOutDo == null) {
			logger
					.error("outputDo converted from invokeGetProductGears is null");

		} else {
			if (!baseOutDo.getRet()[0].contains("SUCCESS"))// 失败请求
			{
				if (mtopResponse.isSessionInvalid()) {
					LoginUtils.IS_SID_INVALID = true;
				}
				return null;
			}

			// The capitalised identifier being assigned is the local variable declared at the top
			// of this method, even though it is spelled like its type.
			MtopDorsarixAppServiceGetProductGearsResponseData = (MtopDorsarixAppServiceGetProductGearsResponseData) baseOutDo
					.getData();
			if (MtopDorsarixAppServiceGetProductGearsResponseData != null) {
				logger.info("invokeGetProductGears "
						+ "MtopDorsarixAppServiceGetProductGearsResponseData = "
						+ MtopDorsarixAppServiceGetProductGearsResponseData);
			}
		}

		return MtopDorsarixAppServiceGetProductGearsResponseData;
	}
}
