package io.lanrara.common.configuration.platform;

/**
 * How the list searches run.
 */
public enum SearchProvider {
    /** Hibernate Search (Lucene index) */
    HIBERNATE,
    /** JPA / QueryDSL queries on the database */
    JPA
}
