/*
 * Mixin giving a data object an external id string, read and written through TemplateFields under
 * the name of the State field.
 */
package io.lanrara.common.jpa.domain.template.presentation;

import io.lanrara.common.jpa.domain.template.TemplateFields;

/**
 * A data object carrying the id another system knows the entity by.
 */
public interface HasExternalId<T> {

    class State {
        protected String externalId;
    }

    default String getExternalId() {
        return TemplateFields.get(this, "externalId");
    }

    default void setExternalId(String externalId) {
        TemplateFields.set(this, "externalId", externalId);
    }

    @SuppressWarnings("unchecked")
    default T withExternalId(String externalId) {
        setExternalId(externalId);
        // Returns this cast to T, so calls chain on the concrete type.
        return (T) this;
    }
}
