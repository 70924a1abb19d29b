/*
 * Starts the customer microservice as a Spring Boot application. main builds the application with
 * a listener that writes the process id to ./customer.pid, runs the platform's default class
 * transformation step, adds the "local" profile when no profile system property is set, and then
 * starts the context. The class annotations turn on caching, transactions, async execution,
 * service discovery and Feign clients under io.lanrara. They also exclude the auto-configured data
 * source, Liquibase, Mongo, Elasticsearch REST client and user details service, so beans of those
 * kinds come only from explicit configuration.
 */
package io.lanrara;

import io.lanrara.common.transformer.PlatformClassTransformHelper;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.elasticsearch.ElasticsearchRestClientAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.liquibase.LiquibaseAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The value must be exactly "true". When the property is absent the condition does not match,
 * because matchIfMissing defaults to false.
 */
@ConditionalOnProperty(name = "platform.config.microservice.customer", havingValue = "true")
@EnableCaching
@EnableTransactionManagement
@EnableAsync
@EnableDiscoveryClient
@EnableFeignClients(basePackages = {"io.lanrara"})
@SpringBootApplication(exclude = {
    DataSourceAutoConfiguration.class,
    UserDetailsServiceAutoConfiguration.class,
    LiquibaseAutoConfiguration.class,
    MongoAutoConfiguration.class,
    MongoDataAutoConfiguration.class,
    ElasticsearchRestClientAutoConfiguration.class
})
public class MicroCustomerApplication {

    private static final Logger log = LoggerFactory.getLogger(MicroCustomerApplication.class);

    public static void main(String[] args) {
        SpringApplication application = new SpringApplicationBuilder()
            .sources(MicroCustomerApplication.class)
            .listeners(new ApplicationPidFileWriter("./customer.pid")).build();

        // Called after the application is built but before run, so this step finishes before the
        // context starts loading beans.
        PlatformClassTransformHelper.initializeDefaultTransformedClasses();

        setDefaultProfile(application);
        application.run(args);
    }

    public static void setDefaultProfile(SpringApplication application) {
        // Only the JVM system property is read. A profile given as a command-line argument or
        // environment variable is not seen here, so "local" is still added alongside it. For
        // example, -Dspring.profiles.active=prod returns early, while an empty value counts as
        // unset and adds "local".
        String profile = System.getProperty("spring.profiles.active");
        if (!StringUtils.isEmpty(profile)) return;
        application.setAdditionalProfiles("local");
    }

}
