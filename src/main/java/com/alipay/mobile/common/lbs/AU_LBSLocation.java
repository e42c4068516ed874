package com.alipay.mobile.common.lbs;

/**
 * 一次定位结果。
 */
public class AU_LBSLocation {
}
