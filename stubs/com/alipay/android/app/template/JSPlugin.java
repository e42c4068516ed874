/*
 * Stand-in for the flybird engine's script plugin type (engine side; nothing registers one).
 */
package com.alipay.android.app.template;

public interface JSPlugin {
}
