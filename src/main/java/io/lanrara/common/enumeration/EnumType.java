package io.lanrara.common.enumeration;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.GenericConverter;
import org.springframework.stereotype.Component;

/**
 * Base of the platform's enum-like type classes.
 * <p>
 * Every instance created with a type key is registered per concrete class, so it can be looked up again
 * by its type string ({@link #getInstance(Class, String)}). Instances are equal when they are of the same class
 * and have the same type. In JSON a type is written as its type string; it is read back from that string
 * (or from an object with a {@code type} property). Request parameters are converted the same way.
 */
@JsonDeserialize(using = EnumType.EnumTypeDeserializer.class)
public abstract class EnumType<T extends EnumType<T>> implements Serializable, Comparable<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Concrete class to (type string to first instance with that type). Entries are never removed.
     * The inner LinkedHashMap keeps creation order and is synchronized because constructors may
     * run on several threads.
     */
    private static final Map<Class<?>, Map<String, EnumType<?>>> REGISTRY = new ConcurrentHashMap<>();

    private int order;
    private String type;
    private String friendlyType;
    private String description;
    private String messageKey;

    /**
     * Registers nothing and leaves type null.
     */
    protected EnumType() {
    }

    protected EnumType(String type, String friendlyType, String description) {
        // Order 0 and no message key, so such constants sort by type string alone.
        this(0, type, friendlyType, description, null);
    }

    protected EnumType(int order, String type, String friendlyType, String description, String messageKey) {
        this.order = order;
        this.type = type;
        this.friendlyType = friendlyType;
        this.description = description;
        this.messageKey = messageKey;
        // Instances with a null type are never registered. With putIfAbsent, a later instance with
        // the same type in the same class leaves the first one in the registry, though the two are
        // still equal.
        if (type != null) {
            // This instance is registered before the subclass constructor has finished.
            REGISTRY.computeIfAbsent(getClass(), k -> Collections.synchronizedMap(new LinkedHashMap<>()))
                    .putIfAbsent(type, this);
        }
    }

    /**
     * Finds the registered instance of the given type class by its type string, or null.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumType<?>> E getInstance(Class<E> typeClass, String type) {
        if (typeClass == null || type == null) {
            return null;
        }
        // Runs the class's static initializer so its constants exist. A class not yet used would
        // otherwise have nothing registered and the lookup would give null.
        initialize(typeClass);
        Map<String, EnumType<?>> types = REGISTRY.get(typeClass);
        // The key is the exact class, and the type match is case-sensitive.
        return types == null ? null : (E) types.get(type);
    }

    /**
     * Turns a text into an instance of the type class: through the class's own static {@link JsonCreator}
     * factory taking a String if it has one, else by the registered type string.
     *
     * @return null for a blank text
     * @throws IllegalArgumentException if no instance answers to the text
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumType<?>> E resolve(Class<E> typeClass, String text) {
        // A blank text gives null rather than an exception, so an empty request parameter binds to
        // null.
        if (text == null || text.isBlank()) {
            return null;
        }
        initialize(typeClass);
        // Looked up by reflection on every call, among the class's own declared methods only;
        // inherited factories are not found.
        final Method factory = findFactory(typeClass);
        E result;
        if (factory != null) {
            try {
                result = (E) factory.invoke(null, text);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // An exception thrown by the factory becomes the cause. A factory that returns
                // null is reported as unknown below.
                throw new IllegalArgumentException("Invalid " + typeClass.getSimpleName() + ": " + text, e.getCause());
            }
        } else {
            result = getInstance(typeClass, text);
        }
        if (result == null) {
            throw new IllegalArgumentException("Unknown " + typeClass.getSimpleName() + ": " + text);
        }
        return result;
    }

    private static Method findFactory(Class<?> typeClass) {
        for (Method method : typeClass.getDeclaredMethods()) {
            // Public static, annotated @JsonCreator, one String parameter, and returning the class
            // or a subclass. getDeclaredMethods has no set order, so with several matches any one
            // may be chosen.
            if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
                    && method.isAnnotationPresent(JsonCreator.class)
                    && method.getParameterCount() == 1 && method.getParameterTypes()[0] == String.class
                    && typeClass.isAssignableFrom(method.getReturnType())) {
                return method;
            }
        }
        return null;
    }

    // the constants register themselves in the static initializer of their class
    private static void initialize(Class<?> typeClass) {
        try {
            // Initializes the class if it is not yet initialized; otherwise does nothing.
            Class.forName(typeClass.getName(), true, typeClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            // cannot happen for a loaded class
        }
    }

    /**
     * JSON holds only the type string; the other fields are not written.
     */
    @JsonValue
    public String getType() {
        return type;
    }

    public String getFriendlyType() {
        return friendlyType;
    }

    public String getDescription() {
        return description;
    }

    public int getOrder() {
        return order;
    }

    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public int compareTo(T other) {
        // Sorted by order, then by type string, with a null type first.
        int result = Integer.compare(this.getOrder(), other.getOrder());
        if (result == 0) {
            result = Objects.compare(this.getType(), other.getType(), Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match: instances of two different classes are never equal, even with the
        // same type string.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(type, ((EnumType<?>) obj).type);
    }

    @Override
    public int hashCode() {
        // Based on type alone, which agrees with equals.
        return Objects.hashCode(type);
    }

    @Override
    public String toString() {
        return type;
    }

    // keep one instance per type after Java deserialization (e.g. from a cache)
    protected Object readResolve() {
        // Swaps a deserialized copy for the registered instance, so == holds again. The copy
        // itself is kept when its class has no instance of that type.
        EnumType<?> registered = type == null ? null : REGISTRY.getOrDefault(getClass(), Map.of()).get(type);
        return registered != null ? registered : this;
    }

    /**
     * Reads a type from its type string, or from an object with a "type" property.
     */
    public static class EnumTypeDeserializer extends StdDeserializer<EnumType<?>> implements ContextualDeserializer {

        /**
         * Null in the base instance; createContextual supplies the concrete class.
         */
        private final Class<? extends EnumType<?>> targetClass;

        public EnumTypeDeserializer() {
            this(null);
        }

        protected EnumTypeDeserializer(Class<? extends EnumType<?>> targetClass) {
            super(EnumType.class);
            this.targetClass = targetClass;
        }

        @Override
        @SuppressWarnings("unchecked")
        public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
            JavaType type = ctxt.getContextualType();
            if (type == null && property != null) {
                type = property.getType();
            }
            // Unwraps container types such as List<X> or Optional<X>; for maps this is the value
            // type.
            while (type != null && type.getContentType() != null && !EnumType.class.isAssignableFrom(type.getRawClass())) {
                type = type.getContentType();
            }
            if (type == null || !EnumType.class.isAssignableFrom(type.getRawClass())) {
                // The target is not an EnumType: this uncontextualized instance stays, and it
                // fails when reading.
                return this;
            }
            return new EnumTypeDeserializer((Class<? extends EnumType<?>>) type.getRawClass());
        }

        @Override
        public EnumType<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            final String text;
            if (p.currentToken() == JsonToken.START_OBJECT) {
                JsonNode node = ctxt.readTree(p);
                // Only a scalar "type" property counts. When it is missing or not a scalar, the
                // text is null and resolve returns null.
                text = node.path("type").isValueNode() ? node.path("type").asText() : null;
            } else if (p.currentToken() != null && p.currentToken().isScalarValue()) {
                // Numbers and booleans are read as their text.
                text = p.getValueAsString();
            } else {
                return (EnumType<?>) ctxt.handleUnexpectedToken(handledType(), p);
            }
            // The registry is keyed by concrete class, so an abstract or unknown target cannot be
            // resolved.
            if (targetClass == null || Modifier.isAbstract(targetClass.getModifiers())) {
                return (EnumType<?>) ctxt.handleMissingInstantiator(handledType(), null, p, "cannot tell which type class to read");
            }
            try {
                return resolve(targetClass, text);
            } catch (IllegalArgumentException e) {
                // An unknown text becomes a Jackson format error naming the target class.
                throw ctxt.weirdStringException(text, targetClass, e.getMessage());
            }
        }
    }

    /**
     * Converts request parameters (and other strings) into type instances for Spring's data binding.
     */
    @Component
    public static class StringToEnumTypeConverter implements GenericConverter {

        @Override
        public Set<ConvertiblePair> getConvertibleTypes() {
            return Set.of(new ConvertiblePair(String.class, EnumType.class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
            // The target descriptor's type is the class that was requested; blank text converts to
            // null.
            return resolve((Class<? extends EnumType<?>>) targetType.getType(), (String) source);
        }
    }
}
