package io.lanrara.common.jpa.mongo;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.core.convert.MongoCustomConversions;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;

/**
 * Base of a service's MongoDB configuration (the service's subclass makes the client, template and transaction
 * manager from its {@link MongoProperties}); gives the mapping context they share.
 */
public abstract class AbstractMongodbSetting {

    public static final String DEFAULT_HOST = "localhost";
    public static final int DEFAULT_PORT = 27017;
    public static final String DEFAULT_DATABASE = "platform";

    /**
     * The name of the service's database.
     */
    protected abstract String getDatabaseName();

    /**
     * Fills in what the settings may leave out: localhost, port 27017, database "platform".
     */
    protected MongoProperties setDefaultValues(MongoProperties properties) {
        // Only null values are replaced; an empty host or database string is kept as given.
        if (properties.getHost() == null) {
            properties.setHost(DEFAULT_HOST);
        }
        if (properties.getPort() == null) {
            properties.setPort(DEFAULT_PORT);
        }
        if (properties.getDatabase() == null) {
            properties.setDatabase(DEFAULT_DATABASE);
        }
        return properties;
    }

    @Bean
    public MongoMappingContext mongoMappingContext() {
        MongoMappingContext context = new MongoMappingContext();
        // With no custom converters, only MongoDB's default simple types are treated as simple
        // values.
        context.setSimpleTypeHolder(new MongoCustomConversions(Collections.emptyList()).getSimpleTypeHolder());
        // Indexes are not created from the mapping annotations at startup.
        context.setAutoIndexCreation(false);
        return context;
    }
}
