/*
 * Renders a possibly nested property of any object as export text. getFieldValue splits the path
 * on dots and walks it with readProperty, which reads from maps, bean getters or raw fields.
 * toText then formats the final value: enum types by friendly name, date times by pattern, and
 * collections and arrays item by item.
 */
package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

public final class EntityFieldHelper {

    /**
     * Pattern handed to LocalDateTimeUtil.format for LocalDateTime values.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private EntityFieldHelper() {
    }

    /**
     * The value of a (dotted, e.g. "name.firstName") property of the object as text for exports:
     * "" when missing or null, a type's friendly name, a date time as yyyy-MM-dd HH:mm:ss,
     * collection and array items joined with ", ".
     */
    public static String getFieldValue(Object target, String propertyPath) {
        if (target == null || propertyPath == null || propertyPath.isBlank()) {
            return "";
        }
        Object value = target;
        // Each segment is read from the previous result, so a null anywhere ends the walk. For
        // example, "name.firstName" with a null name gives "".
        for (String name : propertyPath.split("\\.")) {
            value = readProperty(value, name);
            if (value == null) {
                return "";
            }
        }
        return toText(value);
    }

    /**
     * Map keys come first, then readable bean properties. After that comes a field found anywhere
     * in the class hierarchy, made accessible so private fields work, and an unknown name gives
     * null.
     */
    private static Object readProperty(Object target, String name) {
        if (target instanceof Map<?, ?> map) {
            return map.get(name);
        }
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(target);
        if (wrapper.isReadableProperty(name)) {
            return wrapper.getPropertyValue(name);
        }
        Field field = ReflectionUtils.findField(target.getClass(), name);
        if (field == null) {
            return null;
        }
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, target);
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        // Falls back to the type string when no friendly name is set.
        if (value instanceof EnumType<?> type) {
            return type.getFriendlyType() != null ? type.getFriendlyType() : type.getType();
        }
        if (value instanceof LocalDateTime dateTime) {
            return LocalDateTimeUtil.format(dateTime, DATE_TIME_PATTERN);
        }
        // Items are rendered recursively, so nested collections flatten and null items become
        // empty entries, e.g. [a, null] gives "a, ".
        if (value instanceof Collection<?> collection) {
            List<String> items = new ArrayList<>();
            for (Object item : collection) {
                items.add(toText(item));
            }
            return String.join(", ", items);
        }
        // Array.get boxes elements, so primitive arrays are joined the same way.
        if (value.getClass().isArray()) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(toText(Array.get(value, i)));
            }
            return String.join(", ", items);
        }
        return String.valueOf(value);
    }
}
