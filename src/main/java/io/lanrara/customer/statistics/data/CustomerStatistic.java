/*
 * Per-day customer counts (all, active, register, dormant, secede) plus the date from
 * DailyStatistic.
 */
package io.lanrara.customer.statistics.data;

import java.io.Serializable;

public interface CustomerStatistic extends Serializable, DailyStatistic {

	Integer getAll();

	Integer getActive();

	Integer getRegister();

	Integer getDormant();

	Integer getSecede();
}
