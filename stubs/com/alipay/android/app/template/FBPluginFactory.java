/*
 * Stand-in for the flybird engine's plugin factory (engine side, opaque to the SDK; nothing passes one).
 */
package com.alipay.android.app.template;

public interface FBPluginFactory {
}
