/*
 * Stand-in for the UC WebView SDK's marker of its interface (helper) classes.
 */
package com.uc.webview.export.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Interface {
}
