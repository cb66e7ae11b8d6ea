/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.Format;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Property {
    boolean viewable() default false;

    boolean editable() default false;

    boolean updatable() default false;

    int order() default Integer.MAX_VALUE;

    String category() default "";

    PropertyLength length() default PropertyLength.LINE;

    Class<? extends Format> formatter() default Format.class;

    Class<? extends IPropertyValueListProvider> listProvider() default IPropertyValueListProvider.class;
}
