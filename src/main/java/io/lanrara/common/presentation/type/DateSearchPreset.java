package io.lanrara.common.presentation.type;

/**
 * Date range presets offered by the admin search of a date field.
 */
public enum DateSearchPreset {
    /**
     * Offered only when listed in AdminField.dateSearchPreset, which is empty by default.
     */
    YESTERDAY,
    DAY_7,
    DAY_15,
    MONTH_1
}
