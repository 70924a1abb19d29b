package io.lanrara.common.jpa.domain.template.presentation;

import io.lanrara.common.jpa.domain.template.TemplateFields;

/**
 * A data object carrying the UUID string id of its entity.
 */
public interface HasUUID<T> {

    /**
     * Can't be combined with HasId: both declare getId and setId under "id" with another type.
     */
    class State {
        protected String id;
    }

    default String getId() {
        return TemplateFields.get(this, "id");
    }

    default void setId(String id) {
        TemplateFields.set(this, "id", id);
    }

    @SuppressWarnings("unchecked")
    default T withId(String id) {
        setId(id);
        return (T) this;
    }
}
