package io.lanrara.common.jpa.domain.template;

import com.google.common.collect.MapMaker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Storage of the template interfaces' state.
 * <p>
 * A template interface declares the fields it needs in its nested {@code State} class; {@link TemplateWeaver} adds
 * them to every class implementing the template before the class is loaded, and the template's default methods read
 * and write them through this class. A class the weaver has not reached keeps the values in memory beside the object
 * (not persisted), with a warning.
 */
public final class TemplateFields {

    private static final Logger log = LoggerFactory.getLogger(TemplateFields.class);

    /**
     * The instance fields of each class by name, computed once per class; a subclass field wins
     * over a superclass field with the same name.
     */
    private static final ClassValue<Map<String, Field>> FIELDS = new ClassValue<>() {
        @Override
        protected Map<String, Field> computeValue(Class<?> type) {
            Map<String, Field> fields = new HashMap<>();
            for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !fields.containsKey(field.getName())) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
            return fields;
        }
    };

    /**
     * Values for objects that lack the field. The keys are weak, so an entry goes away with its
     * object. Guava's weak keys compare by identity, so two equal entities keep separate values.
     */
    private static final ConcurrentMap<Object, Map<String, Object>> DETACHED = new MapMaker().weakKeys().makeMap();

    /**
     * Each class and field is warned about once, not on every set.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private TemplateFields() {
    }

    @SuppressWarnings("unchecked")
    public static <V> V get(Object target, String name) {
        // Uses the runtime class and its superclasses; target must not be null.
        Field field = FIELDS.get(target.getClass()).get(name);
        if (field == null) {
            Map<String, Object> values = DETACHED.get(target);
            return values == null ? null : (V) values.get(name);
        }
        try {
            return (V) field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        Field field = FIELDS.get(target.getClass()).get(name);
        if (field == null) {
            if (WARNED.add(target.getClass().getName() + "." + name)) {
                log.warn("{} has no field '{}' (the template fields were not woven in): the value is kept in memory only",
                        target.getClass().getName(), name);
            }
            // Concurrent sets on one object all land in one map.
            DETACHED.computeIfAbsent(target, key -> new ConcurrentHashMap<>());
            Map<String, Object> values = DETACHED.get(target);
            // ConcurrentHashMap refuses null values, so null removes the entry and get then
            // returns null again.
            if (value == null) {
                values.remove(name);
            } else {
                values.put(name, value);
            }
            return;
        }
        try {
            // A value of the wrong type makes Field.set throw IllegalArgumentException, which is
            // not caught here.
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T self(Object target) {
        // Unchecked: the caller's T must be the target's own type, and a wrong T fails where the
        // caller uses it.
        return (T) target;
    }
}
