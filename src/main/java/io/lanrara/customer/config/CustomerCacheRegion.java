/*
 * Holds the cache region names and sizing limits used by the customer service, one nested holder
 * per kind of record. Most holders give entity, data and query region names, a maximum entry count
 * and a TTL, and some add a shorter TTL_HOUR. The values are plain constants, so callers that
 * share a region must read the same holder.
 */
package io.lanrara.customer.config;

public class CustomerCacheRegion {

    /**
     * TTL_HOUR is one twenty-fourth of TTL (3600 × 24 = 86400), which offers a shorter expiry for
     * customer entries.
     */
    public static class Customer {
        public static final String ENTITY = "customer-entity";
        public static final String DATA = "customer-data";
        public static final String QUERY = "customer-query";
        public static final int MAX_ENTRIES = 10_000;
        public static final int TTL = 86400;
        public static final int TTL_HOUR = 3600;
    }

    public static class CustomerAddress {
        public static final String ENTITY = "customer-address-entity";
        public static final String DATA = "customer-address-data";
        public static final String QUERY = "customer-address-query";
        public static final int MAX_ENTRIES = 10_000;
        public static final int TTL = 86400;
    }

    public static class CustomerPhone {
        public static final String ENTITY = "customer-phone-entity";
        public static final String DATA = "customer-phone-data";
        public static final String QUERY = "customer-phone-query";
        public static final int MAX_ENTRIES = 10_000;
        public static final int TTL = 86400;
    }

    public static class CustomerPersonalCode {
        public static final String ENTITY = "customer-personal-code-entity";
        public static final String DATA = "customer-personal-code-data";
        public static final String QUERY = "customer-personal-code-query";
        public static final int MAX_ENTRIES = 10_000;
        public static final int TTL = 86400;
    }

    /**
     * Capped at 1000 entries, a tenth of the customer, address, phone and personal-code regions.
     */
    public static class SecedeUser {
        public static final String ENTITY = "customer-secede-entity";
        public static final String DATA = "customer-secede-data";
        public static final String QUERY = "customer-secede-query";
        public static final int MAX_ENTRIES = 1000;
        public static final int TTL = 86400;
        public static final int TTL_HOUR = 3600;
    }

    /**
     * The smallest and shortest-lived region: 100 entries with a TTL of 300, which is 288 times
     * shorter than the 86400 used elsewhere.
     */
    public static class CustomerStatistic {
        public static final String ENTITY = "customer-statistic-entity";
        public static final String DATA = "customer-statistic-data";
        public static final String QUERY = "customer-statistic-query";
        public static final int MAX_ENTRIES = 100;
        public static final int TTL = 300;
    }
    
    /**
     * Defines only an entity region, with no data or query region names.
     */
    public static class CustomerNotificationHistory {
        public static final String ENTITY = "customer-notification-history-entity";
        public static final int MAX_ENTRIES = 10_000;
        public static final int TTL = 86400;
        public static final int TTL_HOUR = 3600;
    }
}
