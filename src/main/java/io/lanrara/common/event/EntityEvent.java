package io.lanrara.common.event;

import java.io.Serializable;

/**
 * An entity was stored, changed or deleted. Published by {@link EntityEventListener} during the flush, so listeners
 * marked {@code @TransactionalEventListener} get it once the transaction has committed.
 */
public class EntityEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The entity instance itself, not a snapshot; later changes to it are visible through the
     * event.
     */
    private final Object entity;
    private final EventAction action;

    public EntityEvent(Object entity, EventAction action) {
        this.entity = entity;
        this.action = action;
    }

    public Object getEntity() {
        return entity;
    }

    public EventAction getAction() {
        return action;
    }

    /**
     * With a null action, all three checks are false.
     */
    public boolean isCreated() {
        return action == EventAction.CREATE;
    }

    public boolean isUpdated() {
        return action == EventAction.UPDATE;
    }

    public boolean isRemoved() {
        return action == EventAction.DELETE;
    }

    @Override
    public String toString() {
        return "EntityEvent{" + action + " " + entity + "}";
    }
}
