package io.lanrara.common.presentation.type;

/**
 * Input/display kind of a field on the admin screen.
 */
public enum PresentationFieldType {
    /**
     * Default of AdminField.fieldType when no kind is given.
     */
    STRING,
    EMAIL,
    INTEGER,
    BOOLEAN,
    DATE,
    DATETIME,
    ENUMERATION,
    ENUMERATION_MULTIPLE
}
