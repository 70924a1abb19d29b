/*
 * An embedded creation record holding the time (DATE_CREATED, sortable in the search index) and
 * the author (CREATED_BY). It has no setters, so Auditable.markCreated replaces the whole object
 * to change it.
 */
package io.lanrara.common.jpa.domain.embedded;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.hibernate.search.engine.backend.types.Sortable;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * When and by whom an entity was created (see {@link io.lanrara.common.jpa.domain.template.Auditable}).
 */
@Embeddable
public class Created implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "DATE_CREATED")
    @GenericField(sortable = Sortable.YES)
    protected LocalDateTime createdAt;

    @Column(name = "CREATED_BY")
    protected String createdBy;

    public Created() {
    }

    /**
     * Either argument may be null; markCreated passes the earlier creation time when one exists.
     */
    public Created(LocalDateTime createdAt, String createdBy) {
        this.createdAt = createdAt;
        this.createdBy = createdBy;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }
}
