/*
 * Marks a view manager method (manager, view, index, value) that sets several styles or attrs;
 * index is the place of the key in name.
 */
package android.taobao.windvane.wvc.viewmanager.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WVCPropertyGroup {

    String[] name();

    Class<? extends WVCPropertySetter> type() default WVCPropertySetter.class;
}
