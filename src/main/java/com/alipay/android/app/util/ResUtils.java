/*
 * Looks up resource ids by name in the app's own package. Each typed getter passes its resource
 * type to getResourceId, using the context from GlobalContext.
 */
package com.alipay.android.app.util;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

/**
 * 按名字在应用包里查资源 id，找不到时为 0。
 */
public class ResUtils {

    public static int getResourceId(Context context, String name, String type) {
        // A missing context or name yields 0, the same value getIdentifier returns for an unknown
        // name, so callers test for one value.
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int get(String name, String type) {
        // Returns 0 before GlobalContext holds a context; e.g. getLayoutId("pay") asks for the
        // layout named "pay".
        return getResourceId(GlobalContext.getInstance().getContext(), name, type);
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getStringId(String name) {
        return get(name, "string");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getColorId(String name) {
        return get(name, "color");
    }

    public static int getAnimId(String name) {
        return get(name, "anim");
    }

    public static int getXmlId(String name) {
        return get(name, "xml");
    }

    public static int getStyleId(String name) {
        return get(name, "style");
    }

    public static int getRawId(String name) {
        return get(name, "raw");
    }
}
