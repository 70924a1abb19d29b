package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.domain.data.AuditDTO;
import io.lanrara.common.jpa.domain.embedded.Created;
import io.lanrara.common.jpa.domain.embedded.Updated;

import jakarta.persistence.Embedded;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.hibernate.search.mapper.pojo.mapping.definition.annotation.IndexedEmbedded;

/**
 * An entity that records when and by whom it was created and last changed (columns DATE_CREATED, CREATED_BY,
 * DATE_UPDATED, UPDATED_BY; properties {@code created.createdAt} and {@code updated.updatedAt} in queries).
 * The entity manager fills them in when the entity is inserted or updated.
 */
public interface Auditable<T> extends Serializable {

    /**
     * Woven into the topmost implementing class. Created and Updated are always replaced whole,
     * never changed in place.
     */
    class State {
        @Embedded
        @IndexedEmbedded
        protected Created created;

        @Embedded
        @IndexedEmbedded
        protected Updated updated;
    }

    default LocalDateTime getCreatedAt() {
        // Null until the entity is first marked, for example before its insert.
        Created created = TemplateFields.get(this, "created");
        return created == null ? null : created.getCreatedAt();
    }

    default String getCreatedBy() {
        Created created = TemplateFields.get(this, "created");
        return created == null ? null : created.getCreatedBy();
    }

    default LocalDateTime getUpdatedAt() {
        Updated updated = TemplateFields.get(this, "updated");
        return updated == null ? null : updated.getUpdatedAt();
    }

    default String getUpdatedBy() {
        Updated updated = TemplateFields.get(this, "updated");
        return updated == null ? null : updated.getUpdatedBy();
    }

    default void setUpdatedAt(LocalDateTime updatedAt) {
        // Replaces only the time and keeps the current updatedBy.
        TemplateFields.set(this, "updated", new Updated(updatedAt, getUpdatedBy()));
    }

    /**
     * When the entity last changed: the update time, or the creation time if it never changed.
     */
    default LocalDateTime getLastUpdated() {
        LocalDateTime updatedAt = getUpdatedAt();
        return updatedAt != null ? updatedAt : getCreatedAt();
    }

    default AuditDTO getAudit() {
        return AuditDTO.create(this);
    }

    /**
     * Records the creation (and first update); called when the entity is inserted. A creation time already set is kept.
     */
    default void markCreated(LocalDateTime at, String by) {
        // getCreatedAt is read before either set, so a creation time given in advance survives,
        // while createdBy is always replaced by by.
        TemplateFields.set(this, "created", new Created(getCreatedAt() != null ? getCreatedAt() : at, by));
        // The first update equals the creation, so updatedAt is set from the insert on.
        TemplateFields.set(this, "updated", new Updated(at, by));
    }

    /**
     * Records a change; called when the entity is updated.
     */
    default void markUpdated(LocalDateTime at, String by) {
        TemplateFields.set(this, "updated", new Updated(at, by));
    }
}
