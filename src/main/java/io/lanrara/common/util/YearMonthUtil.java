package io.lanrara.common.util;

import java.time.YearMonth;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YearMonthUtil {

    // yyyy-MM, yyyyMM, yyyy.MM, yyyy/MM, optionally followed by a day or time part (yyyy-MM-dd, yyyy-MM-ddTHH:mm ...)
    private static final Pattern YEAR_MONTH = Pattern.compile("^\\s*(\\d{4})[-./]?(\\d{1,2})(?:[-./]?\\d{1,2}(?:[T ].*)?)?\\s*$");

    private YearMonthUtil() {
    }

    /**
     * Parses a year and month (yyyy-MM, yyyyMM, yyyy.MM, yyyy/MM, or a date starting so).
     * Null, blank or unreadable text gives null: the form getters that call this are also serialized into responses.
     */
    public static YearMonth parse(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        // The separator is optional. Without one, the month takes two digits when it can, so a
        // seven-digit text reads its 5th and 6th digits as the month. The day and time part is
        // matched but neither checked nor used.
        Matcher matcher = YEAR_MONTH.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // One or two digits, so parseInt cannot overflow.
        int month = Integer.parseInt(matcher.group(2));
        // Returns null for month 0 or above 12, where YearMonth.of would throw.
        if (month < 1 || month > 12) {
            return null;
        }
        return YearMonth.of(Integer.parseInt(matcher.group(1)), month);
    }
}
