package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.MaskingType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the admin screen masks a field value; padding is the number of characters left visible.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface MaskingOption {

    // NONE shows the value as is.
    MaskingType type() default MaskingType.NONE;

    // Number of characters left visible; 0 by default.
    int padding() default 0;
}
