package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;

import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * An entity that can be hidden from listings (IS_HIDDEN; no value means shown).
 */
public interface Hidden<T> {

    class State {
        @Column(name = "IS_HIDDEN")
        @GenericField
        protected Boolean hidden;
    }

    default Boolean getHidden() {
        return TemplateFields.get(this, "hidden");
    }

    default boolean isHidden() {
        // Null counts as shown, so only an explicit true hides.
        return Boolean.TRUE.equals(getHidden());
    }

    default void setHidden(Boolean hidden) {
        TemplateFields.set(this, "hidden", hidden);
    }
}
