package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;

import org.hibernate.search.engine.backend.types.Searchable;
import org.hibernate.search.engine.backend.types.Sortable;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * A name / value pair added to another entity. A custom field is one defined by the administrators
 * (see the admin's custom field support) rather than by the program.
 */
public interface Attribute<T> extends EssentialEntity<T> {

    /**
     * Woven into the implementing entity by TemplateWeaver. The field names are the keys the
     * default methods pass to TemplateFields, so rename both together.
     */
    class State {
        @Column(name = "NAME")
        @GenericField(searchable = Searchable.YES, sortable = Sortable.YES)
        protected String name;

        /**
         * Up to 4000 characters. The value accessors come from EssentialEntity, which reads this
         * same field name.
         */
        @Column(name = "VALUE", length = 4000)
        @GenericField(searchable = Searchable.YES)
        protected String value;

        @Column(name = "IS_CUSTOM_FIELD")
        protected Boolean customField;
    }

    default String getName() {
        return TemplateFields.get(this, "name");
    }

    default void setName(String name) {
        TemplateFields.set(this, "name", name);
    }

    default Boolean getCustomField() {
        return TemplateFields.get(this, "customField");
    }

    default void setCustomField(Boolean customField) {
        TemplateFields.set(this, "customField", customField);
    }
}
