/*
 * Read-only view of one day's customer counts by gender, shared by GenderStat and its DTO.
 */
package io.lanrara.customer.statistics.data;

import java.io.Serializable;

public interface CustomerGenderStatistic extends Serializable, DailyStatistic {

	Integer getAll();

	Integer getMale();

	Integer getFemale();

	Integer getUnidentified();
}
