package io.lanrara.common.jpa.domain.template.searchform;

/**
 * Marks the search form of a service's own statistics (searched by the service, not through an entity index).
 */
public interface ServiceMappingSearchForm<T> {
}
