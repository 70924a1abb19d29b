/*
 * A template interface for an entity with a large text: the CONTENT field in State is mapped as a
 * LOB, and the accessors reach it by name through TemplateFields.
 */
package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;
import jakarta.persistence.Lob;

/**
 * An entity carrying a text (CONTENT).
 */
public interface ContentOnly<T> {

    class State {
        @Lob
        @Column(name = "CONTENT")
        protected String content;
    }

    default String getContent() {
        return TemplateFields.get(this, "content");
    }

    default void setContent(String content) {
        TemplateFields.set(this, "content", content);
    }
}
