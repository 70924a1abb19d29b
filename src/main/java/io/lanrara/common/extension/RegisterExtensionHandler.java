package io.lanrara.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Makes the class a Spring bean and registers it as a handler of the {@link ExtensionManager} bean named {@link #manager()}.
 * Handlers are called in ascending {@link #priority()}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RegisterExtensionHandler {

    /** bean name of the extension manager */
    String manager();

    /** lower runs first */
    int priority() default 100;
}
