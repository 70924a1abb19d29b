package io.lanrara.common.search.config;

import io.lanrara.common.configuration.platform.DataProviderConfig;
import io.lanrara.common.configuration.platform.SearchProvider;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.hibernate.search.mapper.orm.Search;
import org.hibernate.search.mapper.orm.mapping.SearchMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;

/**
 * Builds the Hibernate Search indexes of one persistence unit when the application is ready (mass indexer),
 * if Hibernate Search is the search provider and is running on that unit; does nothing otherwise.
 * It also tells {@code HibernateSearchContext} which entity manager factory serves an indexed entity.
 */
public abstract class HibernateSearchMassIndexer implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(HibernateSearchMassIndexer.class);

    /**
     * Static so findSearchMapping can scan every persistence unit. Copy-on-write so lifecycle
     * callbacks can add or remove indexers while searches iterate the list.
     */
    private static final List<HibernateSearchMassIndexer> INDEXERS = new CopyOnWriteArrayList<>();

    public abstract EntityManager getEntityManager();

    @PostConstruct
    public void register() {
        // Added at the front, so findSearchMapping asks the most recently registered indexer
        // first.
        INDEXERS.add(0, this);
    }

    @PreDestroy
    public void unregister() {
        // Removed on shutdown so a closed unit is no longer asked for mappings.
        INDEXERS.remove(this);
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        SearchMapping mapping = getSearchMapping();
        // Nothing to do when Hibernate Search is not the provider, the unit is closed or not
        // running, or no entity is indexed.
        if (mapping == null || mapping.allIndexedEntities().isEmpty()) {
            return;
        }
        long started = System.currentTimeMillis();
        try {
            // A scope of Object covers every indexed entity of this mapping. startAndWait blocks
            // the thread delivering the ready event until indexing ends.
            mapping.scope(Object.class).massIndexer().startAndWait();
            log.info("Hibernate Search indexes built for {} in {} ms", mapping.allIndexedEntities().stream()
                    .map(entity -> entity.jpaName()).toList(), System.currentTimeMillis() - started);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so later
            // code still sees it.
            Thread.currentThread().interrupt();
            log.warn("Hibernate Search mass indexing interrupted");
        } catch (RuntimeException e) {
            log.error("Hibernate Search mass indexing failed", e);
        }
    }

    /**
     * @return the search mapping of this unit, or null when Hibernate Search is not the search provider or not running
     */
    public SearchMapping getSearchMapping() {
        if (!SearchProvider.HIBERNATE.equals(DataProviderConfig.getSearchProvider())) {
            return null;
        }
        EntityManagerFactory emf = getEntityManagerFactory();
        if (emf == null || !emf.isOpen()) {
            return null;
        }
        // Search.mapping throws when Hibernate Search is not started on this factory; that case
        // counts as not running.
        try {
            return Search.mapping(emf);
        } catch (RuntimeException e) {
            log.debug("Hibernate Search is not running: {}", e.getMessage());
            return null;
        }
    }

    public EntityManagerFactory getEntityManagerFactory() {
        EntityManager em = getEntityManager();
        return em == null ? null : em.getEntityManagerFactory();
    }

    /**
     * The search mapping that indexes the given entity, from the registered indexers.
     *
     * @throws IllegalStateException when Hibernate Search does not index the entity
     */
    public static SearchMapping findSearchMapping(Class<?> entityClass) {
        // The first mapping that indexes the class wins, and the list is in reverse registration
        // order.
        for (HibernateSearchMassIndexer indexer : INDEXERS) {
            SearchMapping mapping = indexer.getSearchMapping();
            if (mapping != null && mapping.allIndexedEntities().stream().anyMatch(entity -> entity.javaClass().equals(entityClass))) {
                return mapping;
            }
        }
        throw new IllegalStateException("Hibernate Search does not index " + entityClass.getName()
                + " (is the search provider HIBERNATE and Hibernate Search enabled?)");
    }
}
