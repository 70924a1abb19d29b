/*
 * Runtime annotation with an empty target, so it is usable only nested in other annotations. It
 * overrides one inherited property chosen by propertyName, which has no default and must always be
 * given.
 */
package io.lanrara.common.presentation.annotation;

import io.lanrara.common.util.type.BooleanType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Overrides the admin metadata of an inherited property; NONE/empty values keep the inherited ones.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface OverrideMetadata {

    String propertyName();

    String name() default "";

    HeaderField headerField() default @HeaderField;

    BooleanType hidden() default BooleanType.NONE;

    BooleanType required() default BooleanType.NONE;

    CreateForm createForm() default @CreateForm;
}
