/*
 * Mixin giving a data object a nickname string, read and written through TemplateFields.
 */
package io.lanrara.common.jpa.domain.template.presentation;

import io.lanrara.common.jpa.domain.template.TemplateFields;

/**
 * A data object carrying the nickname of its user.
 */
public interface HasNickname<T> {

    class State {
        protected String nickname;
    }

    default String getNickname() {
        return TemplateFields.get(this, "nickname");
    }

    default void setNickname(String nickname) {
        TemplateFields.set(this, "nickname", nickname);
    }

    @SuppressWarnings("unchecked")
    default T withNickname(String nickname) {
        // Goes through setNickname, so an override of that setter also applies to the fluent form.
        setNickname(nickname);
        return (T) this;
    }
}
