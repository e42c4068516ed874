/*
 * Lets a list item switch its look from an integer style code.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 分组列表项，可切换视觉风格
 */
public interface AULineGroupItemInterface {
    void setVisualStyle(int visualStyle);
}
