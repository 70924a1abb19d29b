package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;

import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * An entity that is archived rather than deleted: deleting it sets IS_ARCHIVED and keeps the row. Besides, it can be
 * switched inactive (IS_ACTIVE; no value means active).
 */
public interface SoftDelete<T> {

    /**
     * TemplateWeaver builds the SQL delete from this constant, so renaming the column here changes
     * both.
     */
    String ARCHIVED_COLUMN = "IS_ARCHIVED";

    class State {
        @Column(name = ARCHIVED_COLUMN)
        @GenericField
        protected Boolean archived;

        @Column(name = "IS_ACTIVE")
        @GenericField
        protected Boolean active;
    }

    default Boolean getArchived() {
        return TemplateFields.get(this, "archived");
    }

    default boolean isArchived() {
        return Boolean.TRUE.equals(getArchived());
    }

    default void setArchived(Boolean archived) {
        TemplateFields.set(this, "archived", archived);
    }

    default Boolean getActive() {
        return TemplateFields.get(this, "active");
    }

    /**
     * Active unless switched off or archived.
     */
    default boolean isActive() {
        // With active null and archived null it is active; with active true and archived true it
        // is not; with active false it is not, whatever archived is.
        return !Boolean.FALSE.equals(getActive()) && !isArchived();
    }

    default void setActive(Boolean active) {
        TemplateFields.set(this, "active", active);
    }
}
