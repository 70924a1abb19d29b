package io.lanrara.common.cache;

import com.github.benmanes.caffeine.jcache.configuration.CaffeineConfiguration;

import java.util.OptionalLong;
import java.util.concurrent.TimeUnit;

import javax.cache.Cache;
import javax.cache.CacheException;
import javax.cache.CacheManager;
import javax.cache.Caching;
import javax.cache.expiry.CreatedExpiryPolicy;
import javax.cache.expiry.Duration;

import org.springframework.stereotype.Component;

/**
 * The in-process caches of the service (JCache). Values are kept by reference, not copied.
 */
@Component
public class LocalCacheManager {

    private final CacheManager cacheManager;

    /**
     * Uses the default JCache provider. Caching.getCachingProvider throws CacheException when
     * there is none, or more than one, on the classpath.
     */
    public LocalCacheManager() {
        this(Caching.getCachingProvider().getCacheManager());
    }

    public LocalCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * The cache of that name, or null when it was not created.
     */
    public <K, V> Cache<K, V> getCache(String name) {
        return cacheManager.getCache(name);
    }

    /**
     * Creates the cache (or returns the one of that name already there): entries live {@code ttlSeconds} after they
     * are put, and at most {@code maxEntries} are kept.
     */
    public synchronized <K, V> Cache<K, V> createCache(String name, int ttlSeconds, int maxEntries,
                                                       Class<K> keyType, Class<V> valueType) {
        // An existing cache is returned with the settings it was created with; the ttl, size and
        // types passed here are then ignored.
        Cache<K, V> cache = cacheManager.getCache(name);
        if (cache != null) {
            return cache;
        }
        CaffeineConfiguration<K, V> configuration = new CaffeineConfiguration<>();
        configuration.setTypes(keyType, valueType);
        // Stored by reference: a value changed after put or get changes the cached entry too.
        configuration.setStoreByValue(false);
        // Expiry counts from creation only; reads and updates do not extend an entry's life.
        configuration.setExpiryPolicyFactory(CreatedExpiryPolicy.factoryOf(new Duration(TimeUnit.SECONDS, ttlSeconds)));
        configuration.setMaximumSize(OptionalLong.of(maxEntries));
        // The lock covers only this object. Another user of the same CacheManager can create the
        // cache after the check above; createCache then throws and the cache that now exists is
        // returned.
        try {
            return cacheManager.createCache(name, configuration);
        } catch (CacheException e) {
            Cache<K, V> existing = cacheManager.getCache(name);
            if (existing == null) {
                throw e;
            }
            return existing;
        }
    }
}
