package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether the admin list can change the given properties of many entities at once.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ModifyAll {

    // Off by default; propertyNames lists the properties one batch change may set.
    boolean support() default false;

    String[] propertyNames() default {};
}
