/*
 * Resolves resources by name at run time through Resources.getIdentifier, using the application
 * context from DataProviderFactory, then loads the view, string or drawable for the id found. Each
 * typed lookup goes through getIdentifier with its resource type. An unknown name gives id 0,
 * which the string, view and drawable helpers turn into "", null and null.
 */
package com.ali.user.mobile.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;

/**
 * 按名称查找资源，定制的布局只要保持资源名即可替换SDK的资源；找不到时id为0
 */
public class ResourceUtil {

    private static int getIdentifier(String name, String type) {
        Context context = DataProviderFactory.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static String getStringById(String name) {
        int id = getIdentifier(name, "string");
        // This check keeps getString from being called with id 0, which would throw
        // Resources.NotFoundException.
        return id == 0 ? "" : getStringById(id);
    }

    public static String getStringById(int id) {
        return DataProviderFactory.getApplicationContext().getResources().getString(id);
    }

    /**
     * 布局中没有这个名字的控件时返回null
     */
    public static View findViewById(View parent, String name) {
        int id = getViewId(name);
        return id == 0 ? null : parent.findViewById(id);
    }

    public static Drawable findDrawableById(String name) {
        int id = getDrawableId(name);
        return id == 0 ? null : DataProviderFactory.getApplicationContext().getResources().getDrawable(id);
    }
}
