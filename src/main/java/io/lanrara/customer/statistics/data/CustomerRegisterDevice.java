/*
 * Daily registration counts by device: total, PC, mobile, mobile app, unidentified.
 */
package io.lanrara.customer.statistics.data;

import java.io.Serializable;

public interface CustomerRegisterDevice extends Serializable, DailyStatistic {

	Integer getAll();

	Integer getPc();

	Integer getMobile();

	Integer getMobileApp();

	Integer getUnidentified();
}
