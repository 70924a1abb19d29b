package io.lanrara.common.jpa.domain.template.presentation;

import io.lanrara.common.jpa.domain.template.TemplateFields;

/**
 * A data object carrying the numeric id of its entity.
 */
public interface HasId<T> {

    /**
     * Can't be combined with HasUUID: both declare getId and setId under "id" with another type.
     */
    class State {
        protected Long id;
    }

    default Long getId() {
        return TemplateFields.get(this, "id");
    }

    default void setId(Long id) {
        TemplateFields.set(this, "id", id);
    }

    @SuppressWarnings("unchecked")
    default T withId(Long id) {
        setId(id);
        return (T) this;
    }
}
