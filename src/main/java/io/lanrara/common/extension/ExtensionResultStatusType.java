package io.lanrara.common.extension;

/**
 * What an extension handler did with a call; decides whether the next handler is called.
 */
public enum ExtensionResultStatusType {
    /** handled; the handlers after this one are not called */
    HANDLED,
    /** handled; the handlers after this one are called too */
    HANDLED_CONTINUE,
    /** not handled; the next handler is called */
    NOT_HANDLED
}
