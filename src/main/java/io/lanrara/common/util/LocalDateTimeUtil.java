package io.lanrara.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public final class LocalDateTimeUtil {

    private LocalDateTimeUtil() {
    }

    /**
     * The first moment of the day (00:00:00).
     */
    public static LocalDateTime getStartOfDate(LocalDate date) {
        // A null date gives null, not an exception.
        return date == null ? null : date.atStartOfDay();
    }

    /**
     * The last moment of the day (23:59:59.999999).
     */
    public static LocalDateTime getEndOfDate(LocalDate date) {
        // microsecond precision: what the database keeps, so the value is not rounded into the next day
        return date == null ? null : date.atTime(LocalTime.of(23, 59, 59, 999_999_000));
    }

    /**
     * The date time formatted with the pattern (DateTimeFormatter syntax); null stays null.
     */
    public static String format(LocalDateTime dateTime, String pattern) {
        // The pattern is compiled on every call. An invalid pattern throws
        // IllegalArgumentException.
        return dateTime == null ? null : dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Whether at least the given number of days have passed since the date time.
     */
    public static boolean hasElapsedDays(LocalDateTime dateTime, long days) {
        // The exact boundary counts as elapsed. From 10:00 one day with days = 1, this is true
        // from 10:00 the next day. A null date time gives false.
        return dateTime != null && !dateTime.plusDays(days).isAfter(LocalDateTime.now());
    }
}
