package io.lanrara.common.event;

/**
 * What happened to an entity.
 */
public enum EventAction {
    CREATE,
    UPDATE,
    DELETE
}
