/*
 * Runs four charge-related MTOP calls: card balance query, order creation, number verification and
 * configuration fetch. Each one builds its request (through MtopProxyHelper, or directly for the
 * configuration call), sends it with Mtop.instance(...).build(...).syncRequest() on the calling
 * thread, and converts the response bytes into an output object. The data is returned only when
 * the first ret entry contains "SUCCESS"; on every other path the result is null. When a call
 * fails because the session is invalid, the shared flag LoginUtils.IS_SID_INVALID is set to true.
 * No method here ever sets it back to false.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.MtopDorsarixAppServiceVerifyALiNumResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceVerifyALiNumResponseData;
import dorsarix.palm.android.network.MtopDorsarixSecretConfigGetRequest;
import dorsarix.palm.android.network.MtopDorsarixSecretConfigGetResponse;
import dorsarix.palm.android.network.MtopDorsarixSecretConfigGetResponseData;
import dorsarix.palm.android.network.MtopChongzhimobileCreateOrderResponse;
import dorsarix.palm.android.network.MtopChongzhimobileCreateOrderResponseData;
import dorsarix.palm.android.network.MtopChongzhimobileQueryEcardResponse;
import dorsarix.palm.android.network.MtopChongzhimobileQueryEcardResponseData;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 一键充值相关utils类
 * 
 * 
 */
public class QuickChargeUtils {

    /**
     * Messages from this logger appear only while MyLogger.DEBUG is true.
     */
    private static MyLogger logger = MyLogger.getLogger(QuickChargeUtils.class.getName());

    /**
     * 执行查询亲情卡可充值金额MTOP接口
     * 
     * @param phoneNum
     *            所要查询的电话号码
     * @param clientSource
     *            来源ID
     * @return MtopChongzhimobileQueryEcardResponseData
     */
    public static MtopChongzhimobileQueryEcardResponseData invokeQueryEcard(String phoneNum, String clientSource) {

        // This stays null on every failure path, so null is the only failure signal callers get.
        MtopChongzhimobileQueryEcardResponseData mtopChongzhimobileQueryEcardResponseData = null;

        // The bare phone number is expanded into the six-amount key before the request is built.
        IMTOPDataObject queryEcardInputDo = MtopProxyHelper.initQueryEcardInputDO(makeUpEcardNum(phoneNum), clientSource);
        MtopProxy mtopProxy = MtopProxyHelper.createSyncMtopProxy(queryEcardInputDo);
        // This call uses the Api4 entrance; invokeCreateOrder uses GW instead.
        mtopProxy.setEntrance(EntranceEnum.Api4);
        // The application context and CommonUtils.TTID must already be available, because the
        // request is built from the same input object and sent here.
        MtopResponse mtopResponse = Mtop
                .instance(DorsaRixApplication.mAppContext, CommonUtils.TTID).build(queryEcardInputDo, CommonUtils.TTID).syncRequest();

        // A missing response or an empty body returns null right away and leaves the session flag
        // untouched.
        if (mtopResponse == null || mtopResponse.getBytedata() == null) {
            logger.error("response invoking QueryEcard is null");
            return mtopChongzhimobileQueryEcardResponseData;
        }
        // The bytes are parsed into the query response class; if conversion fails, the result is
        // null and is logged below.
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(mtopResponse, MtopChongzhimobileQueryEcardResponse.class);
        if (outputDo == null) {
            logger.error("outputDo converted from QueryEcard MtopResponse is null");
        } else {
            // Success is a substring test on the first ret entry only; any later entries are
            // ignored.
            if (outputDo.getRet()[0].contains("SUCCESS")) {
                // Even on success the data may be null, and null is what the caller then gets.
                mtopChongzhimobileQueryEcardResponseData = (MtopChongzhimobileQueryEcardResponseData) outputDo.getData();
                if (mtopChongzhimobileQueryEcardResponseData != null) {
                    logger.info("invokeQueryEcard MtopChongzhimobileQueryEcardResponseData = " + mtopChongzhimobileQueryEcardResponseData);
                }
            } else if(mtopResponse.isSessionInvalid()){
                LoginUtils.IS_SID_INVALID = true;
            }
        }

        return mtopChongzhimobileQueryEcardResponseData;
    }

    /**
     * 制作查询亲情卡可充值金额的key
     * 
     * @param phoneNum
     *            所要查询的电话号码
     * @return 用于查询的key
     */
    public static String makeUpEcardNum(String phoneNum) {
        // For a number x this gives "x,10;x,30;x,50;x,100;x,200;x,300;": six number-amount pairs,
        // each ending with ";". A null phoneNum becomes the text "null" in every pair.
        String ecardNum = phoneNum + ",10;" + phoneNum + ",30;" + phoneNum + ",50;" + phoneNum + ",100;" + phoneNum + ",200;" + phoneNum
                + ",300;";
        return ecardNum;
    }

    /**
     * 执行下单接口
     * 
     * @param phoneNum
     *            所要充值的电话号码
     * @param facePrice
     *            需要充值的金额
     * @param itemID
     *            产品ID
     * @param clientSource
     *            来源
     * @return MtopChongzhimobileCreateOrderResponseData
     */
    public static MtopChongzhimobileCreateOrderResponseData invokeCreateOrder(String phoneNum, String facePrice, String itemID,
            String clientSource) {
        MtopChongzhimobileCreateOrderResponseData mtopChongzhimobileCreateOrderResponseData = null;

        // The request carries the fixed type "mobile" set by
        // MtopProxyHelper.initCreateOrderInputDO.
        IMTOPDataObject queryEcardInputDo = MtopProxyHelper.initCreateOrderInputDO(phoneNum, facePrice, itemID, clientSource);
        MtopProxy mtopProxy = MtopProxyHelper.createSyncMtopProxy(queryEcardInputDo);
        // Order creation goes through the GW entrance, unlike the other three calls.
        mtopProxy.setEntrance(EntranceEnum.GW);
        MtopResponse mtopResponse = Mtop
                .instance(DorsaRixApplication.mAppContext, CommonUtils.TTID).build(queryEcardInputDo, CommonUtils.TTID).syncRequest();
        // From here on the checks match invokeQueryEcard: null on a missing body, data only on a
        // "SUCCESS" first ret.
        if (mtopResponse == null || mtopResponse.getBytedata() == null){
            logger.error("response invokeCreateOrder is null");
            return mtopChongzhimobileCreateOrderResponseData;
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(mtopResponse, MtopChongzhimobileCreateOrderResponse.class);
        if (outputDo == null) {
            logger.error("outputDo converted from invokeCreateOrder MtopResponse is null");
        } else {
            if (outputDo.getRet()[0].contains("SUCCESS")) {
                mtopChongzhimobileCreateOrderResponseData = (MtopChongzhimobileCreateOrderResponseData) outputDo.getData();
                if (mtopChongzhimobileCreateOrderResponseData != null) {
                    logger.info("invokeCreateOrder MtopChongzhimobileCreateOrderResponseData = "
                            + mtopChongzhimobileCreateOrderResponseData);
                }
            } else if(mtopResponse.isSessionInvalid()){
                LoginUtils.IS_SID_INVALID = true;
            }
        }
        return mtopChongzhimobileCreateOrderResponseData;
    }
    
    
    /**
     * 执行校验阿里号码MTOP接口
     * 
     * @param phoneNum
     *            所要查询的电话号码
     * @return MtopDorsarixAppServiceVerifyALiNumResponseData
     */
    public static MtopDorsarixAppServiceVerifyALiNumResponseData invokeVerifyALiNum(String phoneNum) {

        MtopDorsarixAppServiceVerifyALiNumResponseData mtopDorsarixAppServiceVerifyALiNumResponseData = null;

        // The number is sent as given, without the multi-amount expansion used for the card query.
        IMTOPDataObject queryEcardInputDo = MtopProxyHelper.initVerifyALiNumInputDO(phoneNum);
        MtopProxy mtopProxy = MtopProxyHelper.createSyncMtopProxy(queryEcardInputDo);
        mtopProxy.setEntrance(EntranceEnum.Api4);
        MtopResponse mtopResponse = Mtop
                .instance(DorsaRixApplication.mAppContext, CommonUtils.TTID).build(queryEcardInputDo, CommonUtils.TTID).syncRequest();

        if (mtopResponse == null || mtopResponse.getBytedata() == null) {
            logger.error("response invokeVerifyALiNum is null");
            return mtopDorsarixAppServiceVerifyALiNumResponseData;
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(mtopResponse, MtopDorsarixAppServiceVerifyALiNumResponse.class);
        if (outputDo == null) {
            logger.error("outputDo converted from invokeVerifyALiNum MtopResponse is null");
        } else {
            if (outputDo.getRet()[0].contains("SUCCESS")) {
                mtopDorsarixAppServiceVerifyALiNumResponseData = (MtopDorsarixAppServiceVerifyALiNumResponseData) outputDo.getData();
                if (mtopDorsarixAppServiceVerifyALiNumResponseData != null) {
                    logger.info("invokeVerifyALiNum MtopDorsarixAppServiceVerifyALiNumResponseData = " + mtopDorsarixAppServiceVerifyALiNumResponseData);
                }
            } else if(mtopResponse.isSessionInvalid()){
                LoginUtils.IS_SID_INVALID = true;
            }
        }

        return mtopDorsarixAppServiceVerifyALiNumResponseData;
    }
    
    /**
     * 执行查询配置信息MTOP接口
     * 
     * @param key
     * 			 配置信息的key
     * @return MtopDorsarixSecretConfigGetResponseData
     */
    public static MtopDorsarixSecretConfigGetResponseData invokeGetConfig(String key) {

    	MtopDorsarixSecretConfigGetResponseData data = null;
    	
    	// This request is built directly rather than through MtopProxyHelper; the key string goes
    	// into the keys field unchanged.
    	MtopDorsarixSecretConfigGetRequest inputDO= new MtopDorsarixSecretConfigGetRequest();
    	inputDO.setKeys(key);
        MtopProxy mtopProxy = MtopProxyHelper.createSyncMtopProxy(inputDO);
        mtopProxy.setEntrance(EntranceEnum.Api4);
        MtopResponse mtopResponse = Mtop
                .instance(DorsaRixApplication.mAppContext, CommonUtils.TTID).build(inputDO, CommonUtils.TTID).syncRequest();

        if (mtopResponse == null || mtopResponse.getBytedata() == null) {
            logger.error("response invokeGetConfig is null");
            return data;
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(mtopResponse, MtopDorsarixSecretConfigGetResponse.class);
        if (outputDo == null) {
            logger.error("outputDo converted from invokeGetConfig MtopResponse is null");
        } else {
            // As in the other calls, only the first ret entry decides success.
            if (outputDo.getRet()[0].contains("SUCCESS")) {
            	data = (MtopDorsarixSecretConfigGetResponseData) outputDo.getData();
                if (data != null) {
                    logger.info("invokeGetConfig MtopDorsarixSecretConfigGetResponseData = " + data);
                }
            } else if(mtopResponse.isSessionInvalid()){
                // The configuration fetch also marks the shared flag when the session is invalid,
                // just like the charge calls.
                LoginUtils.IS_SID_INVALID = true;
            }
        }

        return data;
    }
}
