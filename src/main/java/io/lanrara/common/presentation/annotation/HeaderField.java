package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Place and behaviour of a field as a column of the admin list; overridden marks an override of inherited metadata.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface HeaderField {

    int order() default 0;

    // Columns are searchable and sortable unless these are turned off.
    boolean searchable() default true;

    boolean sortable() default true;

    // True marks these values as overriding the inherited ones.
    boolean overridden() default false;
}
