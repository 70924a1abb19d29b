package io.lanrara.common.util.type;

/**
 * A three-valued boolean for annotation attributes, where NONE means "not set" (keep what is there).
 */
public enum BooleanType {
    TRUE,
    FALSE,
    /**
     * Not false: code reading this must keep the existing value instead of turning NONE into a
     * boolean.
     */
    NONE
}
