package io.lanrara.common.jpa.domain.template;

/**
 * The common entity with a numeric id (see {@link io.lanrara.common.jpa.domain.annotation.IdGenerator}) and the
 * audit columns of {@link Auditable}.
 */
public interface EssentialEntity<T> extends Auditable<T> {

    Long getId();

    default T withId(Long id) {
        // Sets the field named "id" and returns the entity typed as T, for chaining.
        TemplateFields.set(this, "id", id);
        return TemplateFields.self(this);
    }

    /**
     * The value of an entity that holds one (an attribute, a code); null for the others.
     */
    default String getValue() {
        // Reads the field named "value" that Attribute weaves in; null for a class without one.
        return TemplateFields.get(this, "value");
    }

    default void setValue(String value) {
        TemplateFields.set(this, "value", value);
    }
}
