package io.lanrara.common.util;

public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The number as an Integer (null stays null).
     *
     * @throws ArithmeticException if the value does not fit in an int
     */
    public static Integer getInteger(Number value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // Fractions are dropped, so 3.9 -> 3. Values outside the int range throw
        // ArithmeticException.
        return Math.toIntExact(value.longValue());
    }
}
