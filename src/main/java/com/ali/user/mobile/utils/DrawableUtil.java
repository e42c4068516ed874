/*
 * Downloads an image from a URL on the calling thread and decodes it into a Drawable. An empty URL
 * or any failure returns null.
 */
package com.ali.user.mobile.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DrawableUtil {
    public static Drawable getDrawableFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Drawable result = null;
        InputStream stream = null;
        try {
            URL urld = new URL(url);
            stream = urld.openStream();
            // The result can still be null if the bytes cannot be decoded.
            result = Drawable.createFromStream(stream, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed URL or a network error, is reported as a failed
            // image check code fetch.
            AppMonitor.Alarm.commitFail("Page_EmailReg", "getImgCheckCode", "checkcode_500", "图形验证码获取失败");
        } finally {
            // The stream is closed even after a failure; errors while closing are only printed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return result;
    }

}
