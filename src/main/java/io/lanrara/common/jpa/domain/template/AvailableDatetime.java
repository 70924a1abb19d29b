/*
 * A template interface for a validity window. Its State fields are woven into implementing classes
 * as AVAILABLE_AT and AVAILABLE_UNTIL, and the default accessors read and write them by name
 * through TemplateFields.
 */
package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;

import java.time.LocalDateTime;

/**
 * An entity that is valid for a period (AVAILABLE_AT, AVAILABLE_UNTIL; no end means no limit).
 */
public interface AvailableDatetime<T> {

    /**
     * The field names here must match the strings the accessors pass to TemplateFields.
     */
    class State {
        @Column(name = "AVAILABLE_AT")
        protected LocalDateTime availableAt;

        @Column(name = "AVAILABLE_UNTIL")
        protected LocalDateTime availableUntil;
    }

    default LocalDateTime getAvailableAt() {
        return TemplateFields.get(this, "availableAt");
    }

    default void setAvailableAt(LocalDateTime availableAt) {
        TemplateFields.set(this, "availableAt", availableAt);
    }

    default LocalDateTime getAvailableUntil() {
        return TemplateFields.get(this, "availableUntil");
    }

    default void setAvailableUntil(LocalDateTime availableUntil) {
        TemplateFields.set(this, "availableUntil", availableUntil);
    }
}
