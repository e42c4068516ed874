/*
 * Parses a server response JSON string into a FlybirdWindowFrame. The frame kind comes from
 * whichever of the tpl, wnd or page keys is found first, checked in that order, and
 * AppErrorException is thrown when none is present. Once the kind-specific fields are set, the
 * shared optional fields (keyboard, noBack, end_code, result, memo) are copied onto the frame. The
 * pkey, netdegrade and tid/client_key values go into global configuration or tid storage instead
 * of the frame. Those global writes happen only after a kind key has been found.
 */
package com.alipay.android.app.flybird.ui.data;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.helper.ProtocolType;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidStorage;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LocalDataUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FlybirdFrameFactory {
    public ProtocolType getProtocolType() {
        return ProtocolType.Mini;
    }

    /**
     * Parse failures of the input string surface as JSONException. The server cost in "time" is
     * reported before any validation, so it is recorded even for responses that are rejected
     * later.
     */
    public FlybirdWindowFrame convertFrameData(String data) throws AppErrorException, JSONException {
        JSONObject alldata = new JSONObject(data);
        if (alldata.has("time")) {
            String time = alldata.getString("time");
            StatisticManager.onServerCoast(time); // 服务器的耗时
        }
        FlybirdWindowFrame windowFrame = new FlybirdWindowFrame();
        // 处理tag
        if (alldata.has("tpl")) {
            // 处理框架类的结果,请求框架的tpl
            windowFrame.setmTplString(alldata.optString("tpl"));
            // tplid
            if (alldata.has("tplid")) {
                windowFrame.setmTpId(alldata.optString("tplid"));
            }

            if (alldata.has("data")) {
                // 处理base数据
                JSONObject datadata = alldata.optJSONObject("data");
                // With no data object, userId stays null; otherwise a missing userId becomes an
                // empty string. The finger status lookup runs in both cases, but its result is
                // stored only when there is an object to put it into.
                String userId = datadata == null ? null : datadata.optString("userId", "");
                String androidFingerStatus = LocalDataUtils.getFingerUserStatus(datadata, userId);
                if (datadata != null && !TextUtils.isEmpty(androidFingerStatus)) {
                    datadata.put("AndroidFingerStatus", androidFingerStatus);
                }

                // 存储基础模板的数据
                windowFrame.setmTemplateContentData(datadata);
            }

            // 处理onlod
            if (alldata.has("onload")) {
                windowFrame.setmOnloadData(alldata.optJSONObject("onload"));
            }
            // 请求类型
            windowFrame.setFrameType(1);

        } else if (alldata.has("wnd")) {
            // 处理窗口数据 请求多窗口的wnd

            JSONObject winJson = alldata.optJSONObject("wnd");
            windowFrame.setmWindowData(winJson);

            // A wnd whose type is dlg becomes frame type 3 and ignores ajax. Every other wnd
            // becomes type 2, and only those frames can carry the ajax flag that isAjax reads.
            if ("dlg".equals(winJson.optString("type"))) {
                windowFrame.setFrameType(3);
            } else {
                windowFrame.setFrameType(2);

                if (alldata.has("ajax")) {
                    windowFrame.setAjax(alldata.optInt("ajax"));
                }
            }

            // 查看是否需要执行的js
            if (alldata.has("onload")) {
                windowFrame.setmOnloadData(alldata.optJSONObject("onload"));
            }
        } else if (alldata.has("page")) {
            // 处理窗口数据 请求多窗口的page

            JSONObject winJson = alldata.optJSONObject("page");
            windowFrame.setmWindowData(winJson);

            // Page frames get type 11 and, unlike tpl and wnd frames, take no onload data.
            windowFrame.setFrameType(11);

        } else {
            // Throwing here skips all the shared fields below, so pkey, netdegrade and tid are
            // never applied from a response that lacks a frame kind.
            throw new AppErrorException(handleDataException(alldata));
        }

        // 处理键盘状态
        if (alldata.has("keyboard")) {
            windowFrame.setKeyboardStatus(alldata.optInt("keyboard"));
        }

        // 处理noback标记
        if (alldata.has("noBack")) {
            windowFrame.setNoBackTag(alldata.optInt("noBack"));
        }

        // 处理支付结束标记
        if (alldata.has("end_code")) {
            // Any end_code other than empty or 0 makes the frame report isEnd.
            windowFrame.setEndCode(alldata.optString("end_code", "0"));
        }

        // result
        if (alldata.has("result")) {
            String result = alldata.optString("result");
            // result需要做urlDecode
            try{
                // The raw value read above is kept if decoding throws, so the frame still gets a
                // result. For example, a result of a%3Db becomes a=b.
                result = URLDecoder.decode(alldata.optString("result"), "UTF-8");
            }catch(UnsupportedEncodingException e){
                // 内部错误
                StatisticManager.putFieldError("ex", e.getClass().getName(), e);
                LogUtils.printExceptionStackTrace(e);
            }catch(IllegalArgumentException e){
                StatisticManager.putFieldError("ex", e.getClass().getName(), e);
                LogUtils.printExceptionStackTrace(e);
            }
            windowFrame.setResult(result);
        }

        // memo
        if (alldata.has("memo")) {
            windowFrame.setMemo(alldata.optString("memo", ""));
        }

        // pkey
        if (alldata.has("pkey")) {
            // An empty pkey throws error 203. This aborts the conversion after the frame fields
            // above were already set on a frame that is then discarded.
            updateRsaKey(alldata.optString("pkey"));
        }

        // netdegrade
        if (alldata.has("netdegrade")) {
            updateNetDegrate(alldata.optInt("netdegrade"));
        }

        // 保存tid
        if (alldata.has("tid") && alldata.has("client_key")) {
            String clientKey = alldata.optString("client_key");
            String tid = alldata.optString("tid");
            // Tid and client key are saved only as a pair; if either is empty, nothing is stored.
            if (!TextUtils.isEmpty(clientKey) && !TextUtils.isEmpty(tid)) {
                TidStorage.getInstance().save(tid, clientKey);
            }
        }
        LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdFrameFactory.convertFrameData", "flybirdwindowframe id" + windowFrame.getmTpId() + " tag"
                + windowFrame.getmTplString() + " data" + windowFrame.getmTag());
        return windowFrame;
    }

    private void updateRsaKey(String pkey) throws AppErrorException {
        if (TextUtils.isEmpty(pkey)) {
            throw new AppErrorException(ExceptionUtils.createExceptionMsg("数据解析异常", 203));
        }
        GlobalContext.getInstance().getConfig().setRsaPublicKey(pkey);
    }

    private void updateNetDegrate(int degrate) {
        GlobalContext.getInstance().setNetDegrade(degrate);
    }

    /**
     * Builds the error-302 message from the localized mini_app_error text by default. That text is
     * replaced by msg, or by error_msg when msg is empty, so a response with msg "x" yields x.
     */
    private String handleDataException(JSONObject data) {
        // 行内埋点
        StatisticManager.putFieldError("de", "DATA_DATA_EXCEPTION", "data_exception:" + (data == null ? "" : data.toString()));
        Context context = GlobalContext.getInstance().getContext();
        String memo = context.getString(ResUtils.getStringId("mini_app_error"));
        String errorMsg = data.optString("msg");
        if (TextUtils.isEmpty(errorMsg) && data.has("error_msg")) {
            errorMsg = data.optString("error_msg");// 兼容不规范命名
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            memo = errorMsg;
        }
        return ExceptionUtils.createExceptionMsg(memo, 302);
    }

}
