/*
 * Turns a database name and Spring Environment settings into a pooled data source, a map of
 * Hibernate settings and an entity manager factory bean. A subclass calls getDataSource and
 * jpaProperties for a name and passes both to getEntityManagerFactory with the entity packages.
 * The environment has to be set first, since every setting is read from it. The factory receives
 * two Hibernate hooks through its property map. EnumTypeContributor scans the same packages for
 * EnumType fields and registers a string-stored Java type for each class it finds. AuditIntegrator
 * registers itself as insert and update listener, writing creation and update audit values into
 * Auditable entities.
 */
package io.lanrara.common.jpa;

import com.zaxxer.hikari.HikariDataSource;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.template.Auditable;
import io.lanrara.common.jpa.domain.template.TemplateWeaver;

import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.MappedSuperclass;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.model.TypeContributions;
import org.hibernate.boot.model.TypeContributor;
import org.hibernate.boot.spi.BootstrapContext;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreUpdateEvent;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.jpa.boot.internal.EntityManagerFactoryBuilderImpl;
import org.hibernate.jpa.boot.spi.IntegratorProvider;
import org.hibernate.jpa.boot.spi.TypeContributorList;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.AbstractClassJavaType;
import org.hibernate.type.descriptor.jdbc.JdbcType;
import org.hibernate.type.descriptor.jdbc.JdbcTypeIndicators;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.env.Environment;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.ClassUtils;

/**
 * Builds the data source and the entity manager of a service's database from the settings of that database's name:
 * <pre>
 * platform.config.datasource.&lt;name&gt;.url                jdbc:mariadb://127.0.0.1:3306/&lt;name&gt;
 * platform.config.datasource.&lt;name&gt;.username           &lt;name&gt;
 * platform.config.datasource.&lt;name&gt;.password           (empty)
 * platform.config.datasource.&lt;name&gt;.driver-class-name  org.mariadb.jdbc.Driver
 * platform.config.datasource.&lt;name&gt;.maximum-pool-size  10
 * platform.config.datasource.&lt;name&gt;.ddl-auto           update
 * platform.config.datasource.&lt;name&gt;.dialect            (found from the database, e.g. MariaDBDialect)
 * platform.config.datasource.&lt;name&gt;.show-sql           false
 * platform.config.provider.search                       HIBERNATE: Hibernate Search on Lucene, else off
 * platform.config.search.directory-type                 local-filesystem (or local-heap)
 * platform.config.search.directory-root                 ${java.io.tmpdir}/lanrara-search (the index is in &lt;root&gt;/&lt;name&gt;)
 * </pre>
 * The entity manager also stores the {@link EnumType} properties of the entities as their type strings, and fills in
 * the audit columns of {@link Auditable} entities (time, and the name of the signed-in user).
 */
public abstract class EntityManagerSetting implements EnvironmentAware {

    /**
     * A datasource key is this prefix, the database name, a dot and the key, so name orders and
     * key url read platform.config.datasource.orders.url.
     */
    public static final String DATASOURCE_PREFIX = "platform.config.datasource.";
    public static final String SEARCH_PROVIDER = "platform.config.provider.search";
    public static final String SEARCH_DIRECTORY_TYPE = "platform.config.search.directory-type";
    public static final String SEARCH_DIRECTORY_ROOT = "platform.config.search.directory-root";

    /**
     * Null until setEnvironment is called; every setting lookup reads it.
     */
    protected Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    protected String getSetting(String name, String key, String defaultValue) {
        return environment.getProperty(DATASOURCE_PREFIX + name + "." + key, defaultValue);
    }

    /**
     * A pooled data source for the database of that name.
     */
    public DataSource getDataSource(String name) {
        HikariDataSource dataSource = new HikariDataSource();
        // The pool is named after the database, so each database's connections are told apart in
        // pool logs and metrics.
        dataSource.setPoolName(name);
        dataSource.setJdbcUrl(getSetting(name, "url", "jdbc:mariadb://127.0.0.1:3306/" + name));
        dataSource.setUsername(getSetting(name, "username", name));
        dataSource.setPassword(getSetting(name, "password", ""));
        dataSource.setDriverClassName(getSetting(name, "driver-class-name", "org.mariadb.jdbc.Driver"));
        // parseInt throws NumberFormatException on a non-numeric setting, so a bad value makes
        // building the data source fail.
        dataSource.setMaximumPoolSize(Integer.parseInt(getSetting(name, "maximum-pool-size", "10")));
        return dataSource;
    }

    /**
     * The Hibernate (and Hibernate Search) settings of the database of that name.
     */
    public Map<String, Object> jpaProperties(String name) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(AvailableSettings.HBM2DDL_AUTO, getSetting(name, "ddl-auto", "update"));
        String dialect = getSetting(name, "dialect", null);
        // An unset or blank dialect is left out of the map, so Hibernate chooses one itself
        // instead of receiving an empty name.
        if (StringUtils.isNotBlank(dialect)) {
            properties.put(AvailableSettings.DIALECT, dialect);
        }
        properties.put(AvailableSettings.SHOW_SQL, getSetting(name, "show-sql", "false"));
        properties.put(AvailableSettings.USE_SECOND_LEVEL_CACHE, "false");

        // With no setting the default HIBERNATE turns search on; the value is trimmed and compared
        // ignoring case, and any other value turns it off.
        boolean search = "HIBERNATE".equalsIgnoreCase(environment.getProperty(SEARCH_PROVIDER, "HIBERNATE").trim());
        // The flag is written in both cases, so turning search off is explicit in the Hibernate
        // settings.
        properties.put("hibernate.search.enabled", String.valueOf(search));
        if (search) {
            String type = environment.getProperty(SEARCH_DIRECTORY_TYPE, "local-filesystem");
            properties.put("hibernate.search.backend.lucene_version", "LATEST");
            properties.put("hibernate.search.backend.directory.type", type);
            // Only the local-filesystem type needs a root; local-heap keeps the index in memory.
            if ("local-filesystem".equals(type)) {
                String root = environment.getProperty(SEARCH_DIRECTORY_ROOT,
                        System.getProperty("java.io.tmpdir") + File.separator + "lanrara-search");
                // Each database gets its own subdirectory, so root /tmp/lanrara-search and name
                // orders give /tmp/lanrara-search/orders.
                properties.put("hibernate.search.backend.directory.root", root + File.separator + name);
            }
        }
        return properties;
    }

    /**
     * The entity manager of the data source, for the entities in the packages (patterns like
     * {@code io.lanrara.customer.**.domain.**} are allowed).
     */
    public LocalContainerEntityManagerFactoryBean getEntityManagerFactory(DataSource dataSource, String name,
                                                                          Map<String, Object> jpaProperties,
                                                                          String[] packages) {
        // The weaving call is made every time, before the factory bean and its entity classes are
        // set up.
        TemplateWeaver.weave();

        // The caller's map is copied so the two hook entries added below never change it.
        Map<String, Object> properties = new HashMap<>(jpaProperties);
        TypeContributor enumTypes = new EnumTypeContributor(packages);
        // Hibernate's builder reads these two properties and calls the lambdas; each call returns
        // a new list, but the contributor instance stays the same.
        properties.put(EntityManagerFactoryBuilderImpl.TYPE_CONTRIBUTORS, (TypeContributorList) () -> List.of(enumTypes));
        properties.put(EntityManagerFactoryBuilderImpl.INTEGRATOR_PROVIDER, (IntegratorProvider) () -> List.of(new AuditIntegrator()));

        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setPersistenceUnitName(name);
        factory.setDataSource(dataSource);
        // The same packages drive Spring's entity scan and the EnumType scan, so every scanned
        // entity's EnumType fields get a registered Java type.
        factory.setPackagesToScan(packages);
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        factory.setJpaPropertyMap(properties);
        return factory;
    }

    /**
     * Registers a Java type for every {@link EnumType} class used by a property of the entities and embeddables.
     */
    static class EnumTypeContributor implements TypeContributor {

        private final String[] packages;

        EnumTypeContributor(String[] packages) {
            this.packages = packages;
        }

        @Override
        public void contribute(TypeContributions contributions, ServiceRegistry serviceRegistry) {
            // The set holds each class once, so no class gets two Java types.
            for (Class<? extends EnumType<?>> type : findEnumTypes()) {
                contributions.contributeJavaType(javaType(type));
            }
        }

        /**
         * The generic method captures the wildcard type, so the constructor gets one consistent T.
         */
        private static <T extends EnumType<?>> EnumTypeJavaType<T> javaType(Class<T> type) {
            return new EnumTypeJavaType<>(type);
        }

        @SuppressWarnings("unchecked")
        private Set<Class<? extends EnumType<?>>> findEnumTypes() {
            // The override accepts any non-interface class, including abstract ones such as mapped
            // superclasses, which the default test would drop.
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
                @Override
                protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                    return !definition.getMetadata().isInterface();
                }
            };
            // The constructor's false turns off the default component filters, so only these three
            // annotations select classes.
            scanner.addIncludeFilter(new AnnotationTypeFilter(Entity.class));
            scanner.addIncludeFilter(new AnnotationTypeFilter(Embeddable.class));
            scanner.addIncludeFilter(new AnnotationTypeFilter(MappedSuperclass.class));
            ClassLoader loader = ClassUtils.getDefaultClassLoader();
            Set<Class<? extends EnumType<?>>> types = new LinkedHashSet<>();
            for (String pkg : packages) {
                for (BeanDefinition definition : scanner.findCandidateComponents(pkg)) {
                    Class<?> type = ClassUtils.resolveClassName(definition.getBeanClassName(), loader);
                    // Walking the superclass chain up to Object also picks up fields declared in
                    // unannotated superclasses.
                    for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
                        for (Field field : current.getDeclaredFields()) {
                            // Only the field's declared type is tested, so an EnumType held inside
                            // a collection or other generic type is not found.
                            if (EnumType.class.isAssignableFrom(field.getType())) {
                                // The linked set drops repeats and keeps the order in which
                                // classes were first found.
                                types.add((Class<? extends EnumType<?>>) field.getType());
                            }
                        }
                    }
                }
            }
            return types;
        }
    }

    /**
     * An {@link EnumType} class stored as its type string (VARCHAR).
     */
    static class EnumTypeJavaType<T extends EnumType<?>> extends AbstractClassJavaType<T> {

        private static final long serialVersionUID = 1L;

        EnumTypeJavaType(Class<T> type) {
            super(type);
        }

        @Override
        public JdbcType getRecommendedJdbcType(JdbcTypeIndicators indicators) {
            // The column type is taken from the JdbcType registered for VARCHAR.
            return indicators.getJdbcType(Types.VARCHAR);
        }

        @Override
        public String toString(T value) {
            return value == null ? null : value.getType();
        }

        @Override
        public T fromString(CharSequence string) {
            // Null and empty strings both read back as null, so an empty column is the same as no
            // value.
            if (string == null || string.isEmpty()) {
                return null;
            }
            // A stored string that EnumType.getInstance does not recognise throws instead of
            // loading as null, so bad data fails on read.
            T value = EnumType.getInstance(getJavaTypeClass(), string.toString());
            if (value == null) {
                throw new IllegalArgumentException("Unknown " + getJavaTypeClass().getSimpleName() + ": " + string);
            }
            return value;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <X> X unwrap(T value, Class<X> type, WrapperOptions options) {
            if (value == null) {
                return null;
            }
            // Asked for the value's own class, the value is returned unchanged.
            if (type.isInstance(value)) {
                return (X) value;
            }
            // A String or Object target gets the type string; any other target throws the
            // exception built by unknownUnwrap.
            if (String.class.equals(type) || Object.class.equals(type)) {
                return (X) value.getType();
            }
            throw unknownUnwrap(type);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <X> T wrap(X value, WrapperOptions options) {
            if (value == null) {
                return null;
            }
            if (getJavaTypeClass().isInstance(value)) {
                return (T) value;
            }
            // Strings go through fromString, so the empty-string and unknown-value rules apply
            // here too.
            if (value instanceof CharSequence string) {
                return fromString(string);
            }
            throw unknownWrap(value.getClass());
        }
    }

    /**
     * Fills in the audit columns when an {@link Auditable} entity is inserted or updated.
     */
    static class AuditIntegrator implements Integrator, PreInsertEventListener, PreUpdateEventListener {

        @Override
        public void integrate(Metadata metadata, BootstrapContext bootstrapContext, SessionFactoryImplementor sessionFactory) {
            // The same object acts as integrator and listener; it is appended after any listeners
            // already registered.
            EventListenerRegistry registry = sessionFactory.getServiceRegistry().requireService(EventListenerRegistry.class);
            registry.appendListeners(EventType.PRE_INSERT, this);
            registry.appendListeners(EventType.PRE_UPDATE, this);
        }

        /**
         * Nothing is undone here; the listeners are dropped with the session factory.
         */
        @Override
        public void disintegrate(SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        }

        @Override
        public boolean onPreInsert(PreInsertEvent event) {
            if (event.getEntity() instanceof Auditable<?> entity) {
                // Setting the entity's fields is not enough, because Hibernate builds the INSERT
                // from the state array made before this listener runs; copy writes the new values
                // into that array.
                entity.markCreated(LocalDateTime.now(), currentUser());
                // copy finds the property by the exact names created and updated; if the entity
                // has no such property, nothing is copied.
                copy(event.getPersister(), event.getState(), entity, "created");
                copy(event.getPersister(), event.getState(), entity, "updated");
            }
            // Returning false lets the insert go ahead; true would veto it.
            return false;
        }

        @Override
        public boolean onPreUpdate(PreUpdateEvent event) {
            if (event.getEntity() instanceof Auditable<?> entity) {
                entity.markUpdated(LocalDateTime.now(), currentUser());
                copy(event.getPersister(), event.getState(), entity, "updated");
            }
            return false;
        }

        /** puts the entity's new value of the property into the state the statement is made of */
        private static void copy(EntityPersister persister, Object[] state, Object entity, String property) {
            String[] names = persister.getPropertyNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(property)) {
                    // getValue reads the property at index i from the entity, and the state array
                    // uses the same index order.
                    state[i] = persister.getValue(entity, i);
                    return;
                }
            }
        }

        private static String currentUser() {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            // No authentication, an unauthenticated one or an anonymous token all give a null
            // user.
            if (authentication == null || !authentication.isAuthenticated()
                    || authentication instanceof AnonymousAuthenticationToken) {
                return null;
            }
            // A blank principal name also becomes null, so the audit column is null rather than
            // blank.
            return StringUtils.defaultIfBlank(authentication.getName(), null);
        }
    }
}
