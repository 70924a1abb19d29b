package io.lanrara.common.presentation.type;

/**
 * How the admin screen adds an item to a collection field.
 */
public enum CollectionFieldAddType {
    /**
     * The only add mode, and the default of AdminCollectionField.addType.
     */
    ENTITY_FORM
}
