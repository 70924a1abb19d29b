/*
 * Mixin giving a data object creation time, update time and an audit record through default
 * accessors backed by TemplateFields; each with-method calls its setter and returns the object for
 * chaining.
 */
package io.lanrara.common.jpa.domain.template.presentation;

import io.lanrara.common.jpa.domain.data.AuditDTO;
import io.lanrara.common.jpa.domain.template.TemplateFields;

import java.time.LocalDateTime;

/**
 * A data object carrying when its entity was created and changed, and by whom.
 */
public interface HasAudit<T> {

    /**
     * The accessors below use these three field names as their string keys.
     */
    class State {
        protected LocalDateTime createdAt;
        protected LocalDateTime updatedAt;
        protected AuditDTO audit;
    }

    default LocalDateTime getCreatedAt() {
        return TemplateFields.get(this, "createdAt");
    }

    default void setCreatedAt(LocalDateTime createdAt) {
        TemplateFields.set(this, "createdAt", createdAt);
    }

    @SuppressWarnings("unchecked")
    default T withCreatedAt(LocalDateTime createdAt) {
        setCreatedAt(createdAt);
        // This unchecked cast only gives the right type when the implementing class passes itself
        // as T.
        return (T) this;
    }

    default LocalDateTime getUpdatedAt() {
        return TemplateFields.get(this, "updatedAt");
    }

    default void setUpdatedAt(LocalDateTime updatedAt) {
        TemplateFields.set(this, "updatedAt", updatedAt);
    }

    @SuppressWarnings("unchecked")
    default T withUpdatedAt(LocalDateTime updatedAt) {
        setUpdatedAt(updatedAt);
        return (T) this;
    }

    default AuditDTO getAudit() {
        return TemplateFields.get(this, "audit");
    }

    /**
     * Sets the audit, and the creation and update times from it.
     */
    default void setAudit(AuditDTO audit) {
        TemplateFields.set(this, "audit", audit);
        // A null audit is stored, but createdAt and updatedAt keep their earlier values; otherwise
        // both are overwritten from the audit.
        if (audit != null) {
            setCreatedAt(audit.getCreatedAt());
            setUpdatedAt(audit.getUpdatedAt());
        }
    }

    @SuppressWarnings("unchecked")
    default T withAudit(AuditDTO audit) {
        setAudit(audit);
        return (T) this;
    }
}
