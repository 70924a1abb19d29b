package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;

/**
 * An entity carrying a titled text (TITLE, CONTENT), such as a message sent.
 */
public interface Contents<T> extends ContentOnly<T> {

    class State {
        /**
         * Holds only the title; CONTENT comes from the State of ContentOnly, woven in the same
         * way.
         */
        @Column(name = "TITLE", length = 1000)
        protected String title;
    }

    default String getTitle() {
        return TemplateFields.get(this, "title");
    }

    default void setTitle(String title) {
        TemplateFields.set(this, "title", title);
    }
}
