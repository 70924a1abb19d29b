package io.lanrara.common.presentation.type;

/**
 * Field groups of the admin entity form (GENERAL: the default group).
 */
public enum GroupEnumType {
    /**
     * Default of ViewFieldGroup.type, the group fields go to unless set.
     */
    GENERAL,
    STATUS,
    ADVANCED
}
