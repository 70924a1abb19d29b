package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.CreateFormType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether and how a field appears on the admin create form; overridden marks an override of inherited metadata.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface CreateForm {

    // An empty @Target allows this annotation only as a member value of another annotation. NONE
    // keeps the field off the create form.
    CreateFormType type() default CreateFormType.NONE;

    boolean overridden() default false;
}
