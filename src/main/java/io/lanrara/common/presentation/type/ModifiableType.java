package io.lanrara.common.presentation.type;

/**
 * When the admin screen lets a field be edited: ALL (always), ADD_ONLY (on create), MODIFY_ONLY (on modify), VIEW_HIDDEN (never shown on the form).
 */
public enum ModifiableType {
    /**
     * Default of AdminField.modifiableType: editable on both create and modify.
     */
    ALL,
    ADD_ONLY,
    MODIFY_ONLY,
    VIEW_HIDDEN
}
