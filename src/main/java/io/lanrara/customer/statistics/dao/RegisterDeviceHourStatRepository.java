/*
 * Reads hourly register-by-device rows: all hours of one day, every hour row across a day range,
 * or just their count.
 */
package io.lanrara.customer.statistics.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.statistics.domain.RegisterDeviceHourStat;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface RegisterDeviceHourStatRepository extends SimpleSearchRepository<RegisterDeviceHourStat, Long> {

    /**
     * A day holds several hour rows, so this lookup returns a list.
     */
    List<RegisterDeviceHourStat> getRegisterDeviceHourStatByDateAt(String dateAt);

    @Query("select s from RegisterDeviceHourStat s where s.dateAt between :dateAt and :dateUntil order by s.dateAt, s.hourAt")
    List<RegisterDeviceHourStat> getRegisterDeviceHourStats(String dateAt, String dateUntil);

    /**
     * Counts the rows getRegisterDeviceHourStats would return for the same bounds, without loading
     * them.
     */
    @Query("select count(s) from RegisterDeviceHourStat s where s.dateAt between :dateAt and :dateUntil")
    int getRegisterDeviceHourlyStatCount(String dateAt, String dateUntil);
}
