/*
 * Asks the server, through an MTOP GET call, for the configuration index, sending the client's
 * app-level and version-level index versions. The output data string is parsed as JSON into an
 * IndexDO. Error handling follows ConfigRequest. An unsuccessful API call stores the MTOP response
 * code with a combined message. A null output object sets 8000, and an exception during conversion
 * or parsing sets 8001.
 */
package com.taobao.orange.request;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.IndexInputDO;
import com.taobao.orange.model.IndexMtopResponse;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class IndexRequest extends ORequest<IndexDO> {
    private static final String TAG = "IndexRequest";
    public String mClientAppIndexVersion;
    public String mClientVersionIndexVersion;

    public IndexRequest(String clientAppIndexVersion, String clientVersionIndexVersion) {
        this.mClientAppIndexVersion = clientAppIndexVersion;
        this.mClientVersionIndexVersion = clientVersionIndexVersion;
    }

    @Override
    public IndexDO syncRequest() {
        IndexInputDO inputDo = new IndexInputDO();
        inputDo.clientAppIndexVersion = mClientAppIndexVersion;
        inputDo.clientVersionIndexVersion = mClientVersionIndexVersion;

        // Blocks until the MTOP response arrives, using the MTOP instance for GlobalOrange's
        // context.
        MtopResponse response = Mtop.instance(GlobalOrange.getContext()).build(inputDo, null).reqMethod(MethodEnum.GET).syncRequest();
        if (response.isApiSuccess()) {
            mIsSucess = true;
            try {
                BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response, IndexMtopResponse.class);
                if (outputDo != null) {
                    // The data must be a JSON string; a non-string payload fails the cast and is
                    // reported as 8001.
                    String content = (String) outputDo.getData();
                    IndexDO indexDO = JSON.parseObject(content, IndexDO.class);
                    if (OLog.isPrintLog(OLog.Level.I)) {
                        OLog.i(TAG, "syncRequest", "appindexDO", indexDO.toString());
                    }
                    return indexDO;
                } else {
                    // A null output object leaves the request without an index and records 8000.
                    mErrorCode = 8000;
                    OLog.e(TAG, "[syncRequest] outputDo is empty");
                }
            } catch (Exception e) {
                mIsSucess = false;
                mErrorCode = 8001;
                mErrorMsg = e.toString();
                OLog.e(TAG, "[syncRequest] String value to IndexDO failed", e);
            }
        } else {
            mErrorCode = response.getResponseCode();
            StringBuffer errorsb = new StringBuffer();
            // The message glues the response code, ret code and ret message together with no
            // separators.
            errorsb.append("mtopResCode=").append(mErrorCode).append("retCode=").append(response.getRetCode()).append("retMsg=").append(response.getRetMsg());
            mErrorMsg = errorsb.toString();
            OLog.e(TAG, "[syncRequest] MtopResponse api do not success", "error", mErrorMsg);
        }

        return null;
    }
}
