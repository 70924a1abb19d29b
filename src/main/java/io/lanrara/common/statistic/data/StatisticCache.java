package io.lanrara.common.statistic.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Results of statistic queries by key, each kept for some minutes.
 */
public class StatisticCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Item> items = new ConcurrentHashMap<>();

    /**
     * Keeps the value under the key for the given minutes.
     */
    public StatisticCache put(String key, Object value, int minutes) {
        // Expiry is fixed at put time, and putting the same key again restarts it. Zero or
        // negative minutes store an already expired item.
        items.put(key, new Item(value, LocalDateTime.now().plusMinutes(minutes)));
        return this;
    }

    /**
     * The value under the key, or null when there is none or it expired.
     */
    public Object get(String key) {
        Item item = items.get(key);
        if (item == null) {
            return null;
        }
        if (!item.expireAt.isAfter(LocalDateTime.now())) {
            // The two-argument remove drops the entry only if it is still this expired item, so a
            // put from another thread in between survives. Expired keys that are never read again
            // stay in the map.
            items.remove(key, item);
            return null;
        }
        return item.value;
    }

    private record Item(Object value, LocalDateTime expireAt) implements Serializable {
    }
}
