/*
 * Reads daily age statistic rows, either one by day key or a whole range of days.
 */
package io.lanrara.customer.statistics.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.statistics.domain.AgeStat;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface AgeStatRepository extends SimpleSearchRepository<AgeStat, Long> {

    AgeStat getAgeStatByDateAt(String dateAt);

    /**
     * Between compares the string day keys with both ends included, so the bounds need the same
     * format as the stored dateAt.
     */
    @Query("select s from AgeStat s where s.dateAt between :dateAt and :dateUntil order by s.dateAt")
    List<AgeStat> getAgeStats(String dateAt, String dateUntil);
}
