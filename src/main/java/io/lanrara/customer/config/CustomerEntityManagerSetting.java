/*
 * Configures JPA for the "customer" data source in one of two property-driven modes, plus a
 * Hibernate Search mass indexer. Microservice mode scans repositories in the customer and common
 * dao packages against the rcmCustomerEntityManager factory. The Atomikos flag then selects one of
 * two nested classes that define the data source and an entity manager factory over the customer
 * and common domain packages; only the non-Atomikos one also defines the primary
 * JpaTransactionManager. Monolithic mode scans customer packages alone and defines no transaction
 * manager. Data sources, factories and JPA properties come from the inherited EntityManagerSetting
 * helpers.
 */
package io.lanrara.customer.config;

import io.lanrara.common.jpa.EntityManagerSetting;
import io.lanrara.common.jpa.multitenant.MultiTenantJpaRepositoryFactoryBean;
import io.lanrara.common.search.config.HibernateSearchMassIndexer;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class CustomerEntityManagerSetting extends EntityManagerSetting {

    public static final String ENTITY_MANAGER = "rcmCustomerEntityManager";
    public static final String SEARCH_INDEXER = "rcmCustomerSearchIndexer";

    public static final String DATA_SOURCE_NAME = "customer";

    /**
     * With the defaults (data-per-services true, customer false, monolithic false), this mode is
     * on only when the customer flag is explicitly true and monolithic is not. Because monolithic
     * mode requires monolithic to be true, the two modes never load together.
     */
    @ConditionalOnExpression("${platform.config.datasource.data-per-services:true} && ${platform.config.microservice.customer:false} && !${platform.config.microservice.monolithic:false}")
    @Configuration
    public class MicroServiceMode {

        @EnableJpaRepositories(
                basePackages = {"io.lanrara.customer.**.dao.**", "io.lanrara.common.**.dao.**"},
                entityManagerFactoryRef = ENTITY_MANAGER,
                repositoryFactoryBeanClass = MultiTenantJpaRepositoryFactoryBean.class)
        @Configuration
        public class RepositoryConfig {

        }

        /**
         * This condition and the one on HikariDataSource are exact negations, so exactly one of
         * the two nested classes loads whenever microservice mode is active.
         */
        @ConditionalOnExpression("${platform.config.datasource.provider.atomikos:false}")
        @Configuration
        public class AtomikosDataSource {

            @Bean(name = DATA_SOURCE_NAME)
            public DataSource dataSource() {
                return getDataSource(DATA_SOURCE_NAME);
            }

            @Bean(name = ENTITY_MANAGER)
            @DependsOn("transactionManager")
            public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
                // dataSource() goes through the @Configuration proxy, so the factory receives the
                // singleton "customer" bean instead of a second data source.
                return getEntityManagerFactory(dataSource(), DATA_SOURCE_NAME, jpaProperties(DATA_SOURCE_NAME),
                        new String[]{"io.lanrara.customer.**.domain.**", "io.lanrara.common.**.domain.**"});
            }

        }

        @ConditionalOnExpression("!${platform.config.datasource.provider.atomikos:false}")
        @Configuration
        public class HikariDataSource {

            @Bean(name = DATA_SOURCE_NAME)
            public DataSource dataSource() {
                return getDataSource(DATA_SOURCE_NAME);
            }

            @Bean(name = ENTITY_MANAGER)
            public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
                return getEntityManagerFactory(dataSource(), DATA_SOURCE_NAME, jpaProperties(DATA_SOURCE_NAME),
                        new String[]{"io.lanrara.customer.**.domain.**", "io.lanrara.common.**.domain.**"});
            }

            @Bean
            @Primary
            public PlatformTransactionManager transactionManager() {
                JpaTransactionManager transactionManager = new JpaTransactionManager();
                // entityManagerFactory() returns the proxied singleton factory bean, and
                // getObject() hands over its built EntityManagerFactory, so transactions run on
                // the same customer persistence context.
                transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());
                return transactionManager;
            }

        }

    }

    /**
     * Scans only the customer dao packages, not the common ones. Unlike microservice mode, it
     * declares no transaction manager and depends on a transactionManager bean by name.
     */
    @ConditionalOnExpression("${platform.config.datasource.data-per-services:true} && ${platform.config.microservice.monolithic:false}")
    @EnableJpaRepositories(
            basePackages = {"io.lanrara.customer.**.**.dao.**"},
            entityManagerFactoryRef = ENTITY_MANAGER,
            repositoryFactoryBeanClass = MultiTenantJpaRepositoryFactoryBean.class)
    @Configuration
    public class MonolithicMode {

        @Bean(name = DATA_SOURCE_NAME)
        public DataSource dataSource() {
            return getDataSource(DATA_SOURCE_NAME);
        }

        @Bean(name = ENTITY_MANAGER)
        @DependsOn("transactionManager")
        public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
            return getEntityManagerFactory(dataSource(), DATA_SOURCE_NAME, jpaProperties(DATA_SOURCE_NAME),
                    new String[]{"io.lanrara.customer.**.**.domain.**"});
        }

    }

    @Bean(SEARCH_INDEXER)
    @DependsOn(ENTITY_MANAGER)
    @ConditionalOnExpression("${platform.config.datasource.data-per-services:true}")
    public HibernateSearchMassIndexer customerSearchMassIndexer() {
        return new HibernateSearchMassIndexer() {

            // The unit name ties the injected entity manager to the customer persistence unit, so
            // mass indexing reads customer entities.
            @PersistenceContext(unitName = ENTITY_MANAGER)
            private EntityManager em;

            @Override
            public EntityManager getEntityManager() {
                return em;
            }
        };
    }

}
