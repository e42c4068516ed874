/*
 * Fetches one namespace's configuration through an MTOP GET call and parses the returned data
 * string as JSON into a ConfigDO. The name and version given to the constructor become the request
 * input. An API failure stores the MTOP response code and a combined message. A missing output
 * object gives 8000, and a conversion or parse exception gives 8001.
 */
package com.taobao.orange.request;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.model.NameSpaceInputDO;
import com.taobao.orange.model.NameSpaceMtopResponse;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class ConfigRequest extends ORequest<ConfigDO> {
    private static final String TAG = "ConfigRequest";
    public String mName;
    public String mVersion;

    public ConfigRequest(String name, String version) {
        this.mName = name;
        this.mVersion = version;
    }

    @Override
    public ConfigDO syncRequest() {
        NameSpaceInputDO inputDo = new NameSpaceInputDO();
        inputDo.name = mName;
        inputDo.version = mVersion;

        // The call is synchronous and uses the MTOP instance bound to GlobalOrange's context.
        MtopResponse response = Mtop.instance(GlobalOrange.getContext()).build(inputDo, null).reqMethod(MethodEnum.GET).syncRequest();
        if (response.isApiSuccess()) {
            mIsSucess = true;
            try {
                BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response, NameSpaceMtopResponse.class);
                if (outputDo != null) {
                    // The output data is cast to a String and parsed as JSON, so any other payload
                    // type ends in the 8001 catch.
                    String content = (String) outputDo.getData();
                    ConfigDO configDO = JSON.parseObject(content, ConfigDO.class);
                    if (OLog.isPrintLog(OLog.Level.I)) {
                        OLog.i(TAG, "[syncRequest]", "configDO", configDO.toString());
                    }
                    return configDO;
                } else {
                    // Reached when the MTOP response converts to no output object.
                    mErrorCode = 8000;
                    OLog.i(TAG, "[syncRequest] outputDo is empty");
                }
            } catch (Exception e) {
                mIsSucess = false;
                mErrorCode = 8001;
                mErrorMsg = e.toString();
                OLog.e(TAG, "[syncRequest] String value to ConfigDO failed", e);
            }
        } else {
            mErrorCode = response.getResponseCode();
            StringBuffer errorsb = new StringBuffer();
            // The parts are appended without separators, giving text such as
            // mtopResCode=…retCode=…retMsg=….
            errorsb.append("mtopResCode=").append(mErrorCode).append("retCode=").append(response.getRetCode()).append("retMsg=").append(response.getRetMsg());
            mErrorMsg = errorsb.toString();
            OLog.i(TAG, "[syncRequest] MtopResponse api do not success", "error", mErrorMsg);
        }

        return null;
    }
}
