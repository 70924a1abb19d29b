package io.lanrara.common.util;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public final class LocalDateUtil {

    private LocalDateUtil() {
    }

    /**
     * Number of days from the first date to the second (negative if the second is earlier).
     */
    public static int getDaysDifference(LocalDate from, LocalDate until) {
        // A difference beyond the int range throws ArithmeticException. Null dates throw
        // NullPointerException.
        return Math.toIntExact(ChronoUnit.DAYS.between(from, until));
    }

    /**
     * The dates from the first to the second, both included, as ISO strings (yyyy-MM-dd), in a modifiable list.
     */
    public static List<String> getBetweenDatesToString(LocalDate from, LocalDate until) {
        List<String> dates = new ArrayList<>();
        // A start after the end gives an empty list. Equal dates give one entry.
        for (LocalDate date = from; !date.isAfter(until); date = date.plusDays(1)) {
            dates.add(date.toString());
        }
        return dates;
    }
}
