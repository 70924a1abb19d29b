/*
 * An embedded last-change record holding the time (DATE_UPDATED, sortable in the search index) and
 * the author (UPDATED_BY). It has no setters and is replaced whole: markCreated, markUpdated and
 * setUpdatedAt each build a new one.
 */
package io.lanrara.common.jpa.domain.embedded;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.hibernate.search.engine.backend.types.Sortable;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * When and by whom an entity was last changed (see {@link io.lanrara.common.jpa.domain.template.Auditable}).
 */
@Embeddable
public class Updated implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "DATE_UPDATED")
    @GenericField(sortable = Sortable.YES)
    protected LocalDateTime updatedAt;

    @Column(name = "UPDATED_BY")
    protected String updatedBy;

    public Updated() {
    }

    /**
     * setUpdatedAt calls this with the new time and the previous author, so only the time changes.
     */
    public Updated(LocalDateTime updatedAt, String updatedBy) {
        this.updatedAt = updatedAt;
        this.updatedBy = updatedBy;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }
}
