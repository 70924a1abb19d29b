/*
 * Adds to SimpleSearchRepository a lookup of the register statistic row stored for one day key.
 */
package io.lanrara.customer.statistics.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.statistics.domain.RegisterStat;

public interface RegisterStatRepository extends SimpleSearchRepository<RegisterStat, Long> {

    RegisterStat getRegisterStatByDateAt(String dateAt);
}
