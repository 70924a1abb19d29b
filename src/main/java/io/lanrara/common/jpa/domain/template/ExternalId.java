package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;

import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * An entity that also carries the id another system knows it by.
 */
public interface ExternalId<T> {

    class State {
        @Column(name = "EXTERNAL_ID")
        @GenericField
        protected String externalId;
    }

    default String getExternalId() {
        return TemplateFields.get(this, "externalId");
    }

    default void setExternalId(String externalId) {
        TemplateFields.set(this, "externalId", externalId);
    }
}
