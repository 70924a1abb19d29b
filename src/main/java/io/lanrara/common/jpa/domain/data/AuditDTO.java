/*
 * A flat, serializable copy of an entity's audit columns. create reads the four values through the
 * Auditable getters and fills a new instance with the fluent with-setters. Lombok adds getters,
 * setters, equals, hashCode and toString over the four fields.
 */
package io.lanrara.common.jpa.domain.data;

import io.lanrara.common.jpa.domain.template.Auditable;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * When and by whom an entity was created and last changed.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class AuditDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String createdBy;
    protected String updatedBy;
    protected LocalDateTime createdAt;
    protected LocalDateTime updatedAt;

    /**
     * The audit of the entity; null for no entity.
     */
    public static AuditDTO create(Auditable<?> entity) {
        if (entity == null) {
            return null;
        }
        // Each Auditable getter yields null when the entity's created or updated part is unset, so
        // a fresh entity gives a DTO with null fields rather than failing.
        return new AuditDTO()
                .withCreatedBy(entity.getCreatedBy())
                .withCreatedAt(entity.getCreatedAt())
                .withUpdatedBy(entity.getUpdatedBy())
                .withUpdatedAt(entity.getUpdatedAt());
    }

    public AuditDTO withCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    public AuditDTO withUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
        return this;
    }

    public AuditDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public AuditDTO withUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }
}
