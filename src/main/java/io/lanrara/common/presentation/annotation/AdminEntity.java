/*
 * Runtime-retained, class-level annotation gathering an entity's admin screen settings; most
 * options are nested annotations whose own defaults turn the feature off: no data transfer, no
 * custom fields and no batch modification.
 */
package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.MainActionType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Admin screen metadata of a data class.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdminEntity {

    String name();

    String headerProperty() default "";

    boolean supportDeleteAll() default true;

    MainActionType[] overrideMainActions() default {};

    FormActionType[] overrideEntityFormActions() default {};

    DataTransfer dataTransfer() default @DataTransfer;

    boolean activeHistory() default false;

    CustomFieldSupport customField() default @CustomFieldSupport;

    MassIndexer massIndexer() default @MassIndexer;

    /**
     * One entry per inherited property to override, matched by propertyName; the empty default
     * keeps all inherited metadata.
     */
    OverrideMetadata[] overrideFieldMetadata() default {};

    ModifyAll modifyAll() default @ModifyAll;
}
