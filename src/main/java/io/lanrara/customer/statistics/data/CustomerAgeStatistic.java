/*
 * Read-only view of one day's customer counts by age band, implemented by both AgeStat and
 * CustomerAgeStatDTO.
 */
package io.lanrara.customer.statistics.data;

import java.io.Serializable;

public interface CustomerAgeStatistic extends Serializable, DailyStatistic {

	Integer getAll();

	Integer getUnder10();

	Integer getAbove10();

	Integer getAbove20();

	Integer getAbove30();

	Integer getAbove40();

	Integer getAbove50();

	Integer getAbove60();

	Integer getAbove70();

	Integer getUnidentified();
}
