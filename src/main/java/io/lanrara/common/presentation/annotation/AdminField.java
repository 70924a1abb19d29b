/*
 * Runtime-retained annotation giving a field or method its admin metadata: label, order, input
 * kind, list column, form behaviour, validation, masking and placement. Left unset, a field is a
 * STRING editable in all modes, not shown on the create form, and placed in the GENERAL tab and
 * group.
 */
package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Admin screen metadata of a field.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminField {

    String name();

    int order() default 0;

    PresentationFieldType fieldType() default PresentationFieldType.STRING;

    HeaderField headerField() default @HeaderField;

    DateSearchPreset[] dateSearchPreset() default {};

    ModifiableType modifiableType() default ModifiableType.ALL;

    CreateForm createForm() default @CreateForm;

    boolean required() default false;

    boolean readOnly() default false;

    // The nested default is MaskingType.NONE with padding 0, so the value is shown as is.
    MaskingOption masking() default @MaskingOption;

    String placeHolder() default "";

    String helpText() default "";

    String errorMessage() default "";

    String defaultValue() default "";

    String minLength() default "";

    String maxLength() default "";

    String regexValidation() default "";

    // Names the type class whose values an enumeration field offers; the default names none.
    Enumeration enumeration() default @Enumeration;

    ViewTab tab() default @ViewTab;

    ViewFieldGroup group() default @ViewFieldGroup;
}
