/*
 * Runtime-retained annotation for a collection-valued field or method: its admin label and order,
 * target entity, how items are added, and its form tab and field group, both GENERAL through the
 * nested annotations' defaults.
 */
package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.CollectionFieldAddType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Admin screen metadata of a collection field.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminCollectionField {

    String name();

    int order() default 0;

    String targetEntity() default "";

    CollectionFieldAddType addType() default CollectionFieldAddType.ENTITY_FORM;

    ViewTab tab() default @ViewTab;

    ViewFieldGroup group() default @ViewFieldGroup;
}
