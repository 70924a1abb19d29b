/*
 * Keeps the Spring application context in a static field once Spring hands it to this bean, so
 * static code can fetch beans by type, or by name and type. Until then getApplicationContext
 * returns null, while both getBean methods throw IllegalStateException.
 */
package io.lanrara.common.configuration;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring beans for code that is not itself a bean (entities, static helpers).
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ApplicationContextHolder implements ApplicationContextAware {

    private static ApplicationContext context;

    /**
     * Spring calls this once the bean is built; a context handed in later replaces the earlier one
     * for every caller.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        setContext(applicationContext);
    }

    private static void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    public static <T> T getBean(Class<T> type) {
        return requireContext().getBean(type);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return requireContext().getBean(name, type);
    }

    private static ApplicationContext requireContext() {
        if (context == null) {
            throw new IllegalStateException("The application context is not started yet");
        }
        return context;
    }
}
