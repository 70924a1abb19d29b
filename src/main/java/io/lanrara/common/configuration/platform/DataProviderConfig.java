package io.lanrara.common.configuration.platform;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Which data providers the service uses, from the settings:
 * <ul>
 *     <li>{@code platform.config.provider.search}: HIBERNATE (default) or JPA</li>
 *     <li>{@code platform.config.provider.mongo}: login traces kept in MongoDB (default true, like the conditions on the Mongo beans)</li>
 * </ul>
 * Read statically; until the bean is created the defaults apply.
 */
@Component
public class DataProviderConfig {

    /**
     * These defaults apply until the constructor runs; volatile so other threads see the
     * configured values.
     */
    private static volatile SearchProvider searchProvider = SearchProvider.HIBERNATE;
    private static volatile boolean mongo = true;

    public DataProviderConfig(@Value("${platform.config.provider.search:HIBERNATE}") String searchProvider,
                              @Value("${platform.config.provider.mongo:true}") boolean mongo) {
        // Trimmed and upper-cased, so " jpa " is accepted. Any other name makes valueOf throw
        // IllegalArgumentException, and bean creation fails.
        configure(SearchProvider.valueOf(searchProvider.trim().toUpperCase()), mongo);
    }

    private static void configure(SearchProvider provider, boolean useMongo) {
        searchProvider = provider;
        mongo = useMongo;
    }

    public static SearchProvider getSearchProvider() {
        return searchProvider;
    }

    public static boolean useMongoDB() {
        return mongo;
    }
}
