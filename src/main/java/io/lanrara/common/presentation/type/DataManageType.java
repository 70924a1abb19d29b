package io.lanrara.common.presentation.type;

/**
 * Which bulk data transfers the admin screen offers for an entity (NONE: no transfer).
 */
public enum DataManageType {
    /**
     * Default of DataTransfer.type; EXPORT_ONLY offers export without import.
     */
    NONE,
    EXPORT_ONLY
}
