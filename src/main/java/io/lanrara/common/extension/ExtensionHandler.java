package io.lanrara.common.extension;

/**
 * Base of the extension point interfaces. An implementation becomes a handler of an {@link ExtensionManager}
 * by being annotated with {@link RegisterExtensionHandler}.
 */
public interface ExtensionHandler {

    /** a disabled handler is skipped by the manager */
    default boolean isEnabled() {
        // Enabled by default; the manager asks again on every call through the proxy.
        return true;
    }
}
