package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The search indexer (entity manager bean name) and entity class that rebuild the search index of an entity.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface MassIndexer {

    // Entity manager bean name of the indexer; empty by default.
    String indexer() default "";

    // The entity class as a name string; empty by default.
    String entityClassName() default "";
}
