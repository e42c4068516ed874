/*
 * Outer holder for the static nested ClipsInfo class, which needs no ImageLoader instance.
 */
package com.alipay.android.app.ui.quickpay.util;

/**
 * 图片加载。ClipsInfo 描述要裁出的区域。
 */
public class ImageLoader {
    public static class ClipsInfo {
    }
}
