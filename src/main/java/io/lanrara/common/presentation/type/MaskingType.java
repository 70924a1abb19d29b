package io.lanrara.common.presentation.type;

/**
 * How the admin screen masks a field value (NONE: shown as is).
 */
public enum MaskingType {
    /**
     * Default of MaskingOption.type; the value is shown unmasked.
     */
    NONE,
    FULL_NAME,
    EMAIL,
    MIDDLE_4
}
