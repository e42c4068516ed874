/*
 * Marks a view manager method (manager, view, value) that sets the style or attr named name; type
 * turns the payload's text into the method's value.
 */
package android.taobao.windvane.wvc.viewmanager.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WVCProperty {

    String name();

    Class<? extends WVCPropertySetter> type() default WVCPropertySetter.class;
}
