package io.lanrara.common.jpa.domain.template;

/**
 * The common entity with a UUID string id (see {@link io.lanrara.common.jpa.domain.annotation.IdGenerator}) and the
 * audit columns of {@link Auditable}.
 */
public interface EssentialUUIDEntity<T> extends Auditable<T> {

    String getId();

    default T withId(String id) {
        // As in EssentialEntity.withId, but for a String id; returns the entity as T.
        TemplateFields.set(this, "id", id);
        return TemplateFields.self(this);
    }
}
