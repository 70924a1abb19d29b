/*
 * Builds lists from varargs.
 */
package io.lanrara.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * A modifiable list of the given items.
     */
    @SafeVarargs
    public static <T> List<T> list(T... items) {
        // Copied into an ArrayList so callers can add or remove, and a null array gives an empty
        // list.
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }
}
