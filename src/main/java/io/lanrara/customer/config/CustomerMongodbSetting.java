/*
 * Builds a MongoDB stack for the customer service when platform.config.provider.mongo is true or
 * unset. Properties bound from spring.datasource.rcm-mongo.customer feed a database factory built
 * from their connection string. That factory backs a transaction manager, a mapping converter and
 * the template that the Mongo repositories under customer dao.mongo packages use. Every bean has a
 * customer-prefixed name and is injected by qualifier, so these beans are chosen over any other
 * Mongo beans of the same type.
 */
package io.lanrara.customer.config;

import io.lanrara.common.jpa.mongo.AbstractMongodbSetting;
import io.lanrara.common.jpa.mongo.MongoProperties;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.MongoTransactionManager;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDatabaseFactory;
import org.springframework.data.mongodb.core.convert.DbRefResolver;
import org.springframework.data.mongodb.core.convert.DefaultDbRefResolver;
import org.springframework.data.mongodb.core.convert.DefaultMongoTypeMapper;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
@Configuration
@EnableMongoRepositories(
        basePackages = {"io.lanrara.customer.**.dao.mongo"},
        mongoTemplateRef = CustomerMongodbSetting.MONGO_TEMPLATE)
public class CustomerMongodbSetting extends AbstractMongodbSetting {

    public static final String COMMON_PROPERTIES = "customerMongoProperties";
    public static final String TRANSACTION_MANAGER = "customerMongoTransactionManager";
    public static final String MONGO_CONVERTER = "customerMongoConverter";
    public static final String MONGO_TEMPLATE = "customerMongoTemplate";
    public static final String MONGO_CLIENT = "customerMongoClient";

    @Bean(COMMON_PROPERTIES)
    @ConfigurationProperties(prefix = "spring.datasource.rcm-mongo.customer")
    public MongoProperties mongoProperties() {
        // Defaults are set on the new object first; configuration-properties binding runs
        // afterwards, so configured values override them and unset keys keep the defaults.
        return setDefaultValues(new MongoProperties());
    }

    @Bean(TRANSACTION_MANAGER)
    public MongoTransactionManager nosqlTransactionManager(@Qualifier(MONGO_CLIENT) MongoDatabaseFactory databaseFactory) {
        return new MongoTransactionManager(databaseFactory);
    }

    @Bean(MONGO_CLIENT)
    public MongoDatabaseFactory mongoDbFactory() {
        // mongoProperties() resolves to the bound singleton through the configuration proxy, so
        // the connection string reflects the configured values.
        return new SimpleMongoClientDatabaseFactory(mongoProperties().getConnectionString());
    }

    @Bean(MONGO_CONVERTER)
    public MappingMongoConverter mappingMongoConverter(@Qualifier(MONGO_CLIENT) MongoDatabaseFactory databaseFactory, MongoMappingContext mongoMappingContext) {
        DbRefResolver dbRefResolver = new DefaultDbRefResolver(databaseFactory);
        MappingMongoConverter converter = new MappingMongoConverter(dbRefResolver, mongoMappingContext);
        // A type mapper with a null key writes documents without a type field, and reads map each
        // document to the declared property type.
        converter.setTypeMapper(new DefaultMongoTypeMapper(null));
        return converter;
    }

    @Bean(MONGO_TEMPLATE)
    public MongoTemplate mongoTemplate(@Qualifier(MONGO_CLIENT) MongoDatabaseFactory databaseFactory, @Qualifier(MONGO_CONVERTER) MappingMongoConverter converter) {
        return new MongoTemplate(databaseFactory, converter);
    }

    @Override
    protected String getDatabaseName() {
        // Read from the same bound properties as the connection string, so both the URI and the
        // database name come from one prefix.
        return mongoProperties().getDatabase();
    }

}
