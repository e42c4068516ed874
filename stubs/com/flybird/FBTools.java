/*
 * Stand-in for the flybird engine's tools: reads a template markup file from the assets.
 */
package com.flybird;

import android.content.Context;

import com.alipay.android.app.template.util.UiUtil;

public class FBTools {
    public static String readAssertFile(String path, Context context) {
        return UiUtil.readAssertFile(path, context);
    }
}
