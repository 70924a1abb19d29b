package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.GroupEnumType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field group of the admin entity form a field is shown in.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ViewFieldGroup {

    // Usable only nested in another annotation; fields go to GENERAL unless set.
    GroupEnumType type() default GroupEnumType.GENERAL;
}
