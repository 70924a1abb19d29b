package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;

public final class EnumTypeUtil {

    private EnumTypeUtil() {
    }

    /**
     * Returns the instance of the type class registered under the given type string, or the default value.
     */
    public static <T extends EnumType<T>> T getEnumType(Class<T> typeClass, String type, T defaultValue) {
        // A null result falls back to the default, which may itself be null.
        T found = EnumType.getInstance(typeClass, type);
        return found != null ? found : defaultValue;
    }
}
