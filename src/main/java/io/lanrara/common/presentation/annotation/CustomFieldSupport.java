package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the custom field (attribute) map of an entity and the id property its attributes refer to; empty: no custom fields.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface CustomFieldSupport {

    // Empty by default, which means the entity has no custom fields.
    String value() default "";

    // The id property the attributes refer to; empty by default.
    String parentId() default "";
}
