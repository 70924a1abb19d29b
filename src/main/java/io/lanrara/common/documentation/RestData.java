package io.lanrara.common.documentation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a data class of the REST API, for the API documentation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestData {

    /**
     * Required; description and example are empty unless given.
     */
    String name();

    String description() default "";

    String example() default "";
}
