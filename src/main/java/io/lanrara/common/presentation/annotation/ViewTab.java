package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.TabEnumType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The tab of the admin entity form a field is shown in.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ViewTab {

    // Usable only nested in another annotation; fields go to GENERAL unless set.
    TabEnumType type() default TabEnumType.GENERAL;
}
