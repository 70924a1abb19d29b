/*
 * Reads daily gender statistic rows, one by day key or an inclusive range.
 */
package io.lanrara.customer.statistics.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.statistics.domain.GenderStat;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface GenderStatRepository extends SimpleSearchRepository<GenderStat, Long> {

    /**
     * Returns a single entity because DATE_AT is unique on GenderStat.
     */
    GenderStat getGenderStatByDateAt(String dateAt);

    /**
     * This is the same inclusive string range as the age query, and rows come back in ascending
     * day order.
     */
    @Query("select s from GenderStat s where s.dateAt between :dateAt and :dateUntil order by s.dateAt")
    List<GenderStat> getGenderStats(String dateAt, String dateUntil);
}
