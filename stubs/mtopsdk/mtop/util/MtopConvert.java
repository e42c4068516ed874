/*
 * Stand-in for the mtop client's converter. A request object gives its API_NAME, VERSION, NEED_ECODE and
 * NEED_SESSION fields (private or public; a missing flag is false) and, as the data JSON, its other
 * non-null instance fields under their field names. A response's bytes are read into the typed BaseOutDo
 * subclass; a null response, no bytes or text that does not bind give null.
 */
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {

    private static final String TAG = "mtopsdk.MtopConvert";

    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject inputDo) {
        if (inputDo == null) {
            return null;
        }
        Map<String, Object> flags = new LinkedHashMap<String, Object>();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(inputDo);
                    String name = field.getName();
                    if (name.equals("API_NAME") || name.equals("VERSION") || name.startsWith("NEED_")) {
                        flags.put(name, value);
                    } else if (value != null && !data.containsKey(name)) {
                        data.put(name, value);
                    }
                } catch (IllegalAccessException e) {
                    TBSdkLog.w(TAG, "[inputDoToMtopRequest] field " + field.getName(), e);
                }
            }
        }
        return new MtopRequest((String) flags.get("API_NAME"), (String) flags.get("VERSION"),
                Boolean.TRUE.equals(flags.get("NEED_ECODE")), Boolean.TRUE.equals(flags.get("NEED_SESSION")),
                JSON.toJSONString(data));
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || response.getBytedata() == null || outClass == null
                || !BaseOutDo.class.isAssignableFrom(outClass)) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outClass);
        } catch (RuntimeException e) {
            TBSdkLog.w(TAG, "[mtopResponseToOutputDO] " + outClass.getName(), e);
            return null;
        }
    }
}
