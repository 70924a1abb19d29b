package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the type class (fully qualified) whose values an enumeration field offers.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Enumeration {

    // The type is named by a class name string, not a Class; empty by default.
    String enumType() default "";
}
