package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.DataManageType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bulk import/export offered by the admin screen and the fields that may be exported.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface DataTransfer {

    // NONE by default: no import or export is offered.
    DataManageType type() default DataManageType.NONE;

    // Property names that may be exported; empty by default.
    String[] exportableFields() default {};
}
