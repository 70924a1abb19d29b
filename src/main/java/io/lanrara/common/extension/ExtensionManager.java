/*
 * Builds, for one handler interface, a proxy that sends each call to the registered handler beans
 * in priority order. The handler list is looked up once, on the first call to getHandlers or to
 * the proxy, and then cached for the manager's life. That lookup reads the application context and
 * bean name, which Spring sets through the two Aware callbacks. A lookup made before the context
 * is set caches an empty list for good. Methods returning ExtensionResultStatusType run as a
 * chain. Any other method returns the first non-null handler result, or the default value of its
 * return type.
 */
package io.lanrara.common.extension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * An extension point. The handlers are the beans annotated with {@link RegisterExtensionHandler} whose manager is the
 * bean name of this manager and that implement the handler interface. They are looked up at the first call.
 * <p>
 * {@link #getProxy()} returns an implementation of the handler interface that calls the enabled handlers in ascending
 * priority: a handler answering {@link ExtensionResultStatusType#HANDLED} ends the chain, {@code HANDLED_CONTINUE}
 * and {@code NOT_HANDLED} go on to the next. The proxy answers HANDLED if a handler did, HANDLED_CONTINUE if one
 * handled and let the chain go on, else NOT_HANDLED.
 *
 * @param <T> the handler interface
 */
public class ExtensionManager<T> implements ApplicationContextAware, BeanNameAware {

    private static final Logger log = LoggerFactory.getLogger(ExtensionManager.class);

    protected final Class<T> handlerType;
    /**
     * The proxy is created once, in the constructor, and reads the handlers only when called, so
     * building the manager needs neither the context nor the bean name.
     */
    protected final T proxy;

    private ApplicationContext applicationContext;
    private String beanName;
    /**
     * Null means the handlers have not been looked up yet; volatile lets getHandlers publish the
     * list safely after the lookup.
     */
    private volatile List<T> handlers;

    public ExtensionManager(Class<T> handlerType) {
        this.handlerType = handlerType;
        // Proxy.newProxyInstance accepts only interfaces, so a class passed as handlerType makes
        // the constructor throw IllegalArgumentException.
        this.proxy = handlerType.cast(Proxy.newProxyInstance(handlerType.getClassLoader(),
                new Class<?>[]{handlerType}, new ChainInvocationHandler()));
    }

    public T getProxy() {
        return proxy;
    }

    /**
     * The registered handlers (enabled or not) in calling order.
     */
    public List<T> getHandlers() {
        // The volatile field is read once into a local, so the usual path costs one read; the
        // second check inside the lock means only one thread runs findHandlers.
        List<T> result = handlers;
        if (result == null) {
            synchronized (this) {
                result = handlers;
                if (result == null) {
                    result = findHandlers();
                    handlers = result;
                }
            }
        }
        return result;
    }

    protected List<T> findHandlers() {
        // Without a context the result is empty, and getHandlers keeps that empty list as the
        // cached answer.
        if (applicationContext == null) {
            return Collections.emptyList();
        }
        List<Map.Entry<Integer, T>> found = new ArrayList<>();
        for (Object bean : applicationContext.getBeansWithAnnotation(RegisterExtensionHandler.class).values()) {
            // getTargetClass finds the annotation on the real class when the bean is a Spring AOP
            // proxy; a merged lookup also finds it when it is a meta-annotation.
            RegisterExtensionHandler registration = AnnotatedElementUtils.findMergedAnnotation(
                    AopUtils.getTargetClass(bean), RegisterExtensionHandler.class);
            // Only the handlers whose manager value equals this manager's bean name exactly are
            // kept.
            if (registration == null || !registration.manager().equals(beanName)) {
                continue;
            }
            // The check is made on the bean object itself, so a proxied bean that does not expose
            // the handler interface is skipped with a warning.
            if (!handlerType.isInstance(bean)) {
                log.warn("Extension handler {} is registered to {} but does not implement {}",
                        bean.getClass().getName(), beanName, handlerType.getName());
                continue;
            }
            found.add(Map.entry(registration.priority(), handlerType.cast(bean)));
        }
        // stable sort: equal priorities keep the context's order
        found.sort(Map.Entry.comparingByKey());

        // For example, priorities 50, 100 and 100 give the 50 handler first, then the two 100
        // handlers in the order the context returned them.
        List<T> sorted = new ArrayList<>();
        for (Map.Entry<Integer, T> entry : found) {
            sorted.add(entry.getValue());
        }
        log.debug("Extension manager {} handlers: {}", beanName, sorted);
        // The list is unmodifiable, so callers of getHandlers cannot change the cached calling
        // order.
        return Collections.unmodifiableList(sorted);
    }

    protected boolean isEnabled(T handler) {
        // An object that does not implement ExtensionHandler has no isEnabled, so it is always
        // called.
        return !(handler instanceof ExtensionHandler) || ((ExtensionHandler) handler).isEnabled();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    public String getBeanName() {
        return beanName;
    }

    private class ChainInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString are answered here, so they never reach the handlers or
            // trigger the handler lookup.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "ExtensionManager proxy of " + handlerType.getName() + " (" + beanName + ")";
                    default:
                        return null;
                }
            }

            // The return type alone decides between chain mode and first-answer mode.
            boolean statusMethod = method.getReturnType() == ExtensionResultStatusType.class;
            ExtensionResultStatusType status = ExtensionResultStatusType.NOT_HANDLED;

            for (T handler : getHandlers()) {
                if (!isEnabled(handler)) {
                    continue;
                }
                Object result;
                try {
                    // method.invoke wraps whatever the handler throws; throwing the cause gives
                    // the caller the handler's own exception.
                    result = method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                if (!statusMethod) {
                    // not a chained call: the first enabled handler giving an answer wins
                    if (result != null) {
                        return result;
                    }
                    continue;
                }
                // Enum constants are singletons, so identity comparison is enough here.
                if (result == ExtensionResultStatusType.HANDLED) {
                    return ExtensionResultStatusType.HANDLED;
                }
                // NOT_HANDLED or null leaves the status unchanged; for example, NOT_HANDLED, then
                // HANDLED_CONTINUE, then NOT_HANDLED ends as HANDLED_CONTINUE.
                if (result == ExtensionResultStatusType.HANDLED_CONTINUE) {
                    status = ExtensionResultStatusType.HANDLED_CONTINUE;
                }
            }

            if (statusMethod) {
                return status;
            }
            // This is reached when no enabled handler returned non-null; a void method always gets
            // here after calling every enabled handler.
            return defaultValue(method.getReturnType());
        }

        private Object defaultValue(Class<?> type) {
            // A proxy method with a primitive return type throws NullPointerException if the
            // invocation handler returns null, so each primitive gets a boxed zero or false.
            if (!type.isPrimitive() || type == void.class) {
                return null;
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == char.class) {
                return '\0';
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            if (type == int.class) {
                return 0;
            }
            if (type == short.class) {
                return (short) 0;
            }
            // By this point every other primitive type has been handled, so only byte is left.
            return (byte) 0;
        }
    }
}
