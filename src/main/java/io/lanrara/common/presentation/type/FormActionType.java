package io.lanrara.common.presentation.type;

/**
 * Actions of the admin entity form.
 */
public enum FormActionType {
    /**
     * The only form action, used by AdminEntity.overrideEntityFormActions.
     */
    SAVE
}
