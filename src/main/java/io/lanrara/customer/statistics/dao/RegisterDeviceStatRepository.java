/*
 * Reads daily register-by-device rows, either one by day key or an inclusive range sorted by day.
 */
package io.lanrara.customer.statistics.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.statistics.domain.RegisterDeviceStat;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface RegisterDeviceStatRepository extends SimpleSearchRepository<RegisterDeviceStat, Long> {

    RegisterDeviceStat getRegisterDeviceStatByDateAt(String dateAt);

    /**
     * Bounds are compared as strings with both ends included, so they must match the stored day
     * format.
     */
    @Query("select s from RegisterDeviceStat s where s.dateAt between :dateAt and :dateUntil order by s.dateAt")
    List<RegisterDeviceStat> getRegisterDeviceStats(String dateAt, String dateUntil);
}
