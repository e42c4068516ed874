/*
 * Stand-in for the Chromium content layer's JavaScript-interface annotation (marks the methods a page
 * may call through an injected bridge object).
 */
package org.chromium.content.browser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
