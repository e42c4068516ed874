/*
 * Empty class; it declares no fields or methods.
 */
package com.alipay.aliusergw.core.model.comm;

public class ToString {
}
