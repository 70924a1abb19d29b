package io.lanrara.common.event;

import jakarta.persistence.PostPersist;
import jakarta.persistence.PostRemove;
import jakarta.persistence.PostUpdate;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.stereotype.Component;

/**
 * JPA entity listener ({@code @EntityListeners(EntityEventListener.class)}) that publishes an {@link EntityEvent}
 * through the application's event publisher when the entity is inserted, updated or removed.
 * <p>
 * The entity manager creates its own instances; the Spring bean of this class hands them the publisher.
 */
@Component
public class EntityEventListener implements ApplicationEventPublisherAware {

    /**
     * Static because the entity manager creates its own listener instances; they share the
     * publisher given to the Spring bean.
     */
    private static volatile ApplicationEventPublisher publisher;

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
        publisher = applicationEventPublisher;
    }

    @PostPersist
    public void postPersist(Object entity) {
        // Runs after the insert, which can happen at persist or at flush.
        publish(entity, EventAction.CREATE);
    }

    @PostUpdate
    public void postUpdate(Object entity) {
        publish(entity, EventAction.UPDATE);
    }

    @PostRemove
    public void postRemove(Object entity) {
        publish(entity, EventAction.DELETE);
    }

    private static void publish(Object entity, EventAction action) {
        ApplicationEventPublisher current = publisher;
        // Events raised before Spring sets the publisher are dropped without notice.
        if (current != null) {
            current.publishEvent(new EntityEvent(entity, action));
        }
    }
}
