package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.IdGeneratorType;
import org.hibernate.boot.model.relational.Database;
import org.hibernate.boot.model.relational.SqlStringGenerationContext;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.enhanced.TableGenerator;
import org.hibernate.id.factory.spi.CustomIdGeneratorCreationContext;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

/**
 * Generates the id of an entity: a random UUID for a String id, else the next number of a sequence kept in a table.
 * <p>
 * Each entity numbers its ids in its own segment of the table T_ID_SEQUENCE, named after the entity or
 * {@link #value()}; {@link #separateIdTable()} moves the segment to the table {@code <separateIdTable>_sequence}.
 * {@link #separate()} marks entities whose numbering is kept apart from the others (which every entity's is here).
 */
@IdGeneratorType(IdGenerator.Strategy.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface IdGenerator {

    /** name of the sequence segment; the entity's name by default */
    String value() default "";

    /** whether the entity's numbering is kept apart from the others' */
    boolean separate() default false;

    /** prefix of the table that holds the sequence, when not the common one */
    String separateIdTable() default "";

    class Strategy implements IdentifierGenerator {

        static final String DEFAULT_TABLE = "T_ID_SEQUENCE";
        /**
         * Hibernate reserves ids from the table ten at a time. The unused ids of a block are lost
         * when the application stops.
         */
        static final String INCREMENT = "10";

        private final IdGenerator config;
        private final boolean uuid;
        private TableGenerator sequence;

        public Strategy(IdGenerator config, Member member, CustomIdGeneratorCreationContext context) {
            this.config = config;
            // The declared type of the id decides the strategy. Any CharSequence type, String
            // included, gets a UUID.
            Class<?> type = member instanceof Field field ? field.getType() : ((Method) member).getReturnType();
            this.uuid = CharSequence.class.isAssignableFrom(type);
        }

        @Override
        public void configure(Type type, Properties parameters, ServiceRegistry serviceRegistry) {
            // UUID ids need no table. sequence stays null, so registerExportables and initialize
            // do nothing.
            if (uuid) {
                return;
            }
            Properties properties = new Properties();
            // Starts from Hibernate's parameters so that the entity name and naming settings come
            // through.
            properties.putAll(parameters);
            // Example: separateIdTable order gives the table order_sequence; a blank value gives
            // T_ID_SEQUENCE.
            properties.setProperty(TableGenerator.TABLE_PARAM, StringUtils.isBlank(config.separateIdTable())
                    ? DEFAULT_TABLE : config.separateIdTable() + "_sequence");
            // The segment defaults to the JPA entity name, so each entity counts in its own row.
            properties.setProperty(TableGenerator.SEGMENT_VALUE_PARAM,
                    StringUtils.defaultIfBlank(config.value(), parameters.getProperty(JPA_ENTITY_NAME)));
            properties.setProperty(TableGenerator.INCREMENT_PARAM, INCREMENT);
            this.sequence = new TableGenerator();
            this.sequence.configure(type, properties, serviceRegistry);
        }

        @Override
        public void registerExportables(Database database) {
            if (sequence != null) {
                sequence.registerExportables(database);
            }
        }

        @Override
        public void initialize(SqlStringGenerationContext context) {
            if (sequence != null) {
                sequence.initialize(context);
            }
        }

        @Override
        public Object generate(SharedSessionContractImplementor session, Object entity) {
            // A String id holds the UUID in its 36-character text form.
            return uuid ? UUID.randomUUID().toString() : sequence.generate(session, entity);
        }
    }
}
