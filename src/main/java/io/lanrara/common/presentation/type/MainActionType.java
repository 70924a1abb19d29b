package io.lanrara.common.presentation.type;

/**
 * Actions of the admin entity list (NONE: no action).
 */
public enum MainActionType {
    /**
     * The only list action value, used by AdminEntity.overrideMainActions.
     */
    NONE
}
