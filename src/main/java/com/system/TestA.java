/*
 * Marker annotation on a parameter of DexCrashTest's hook; it carries no values.
 */
package com.system;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface TestA {
}
