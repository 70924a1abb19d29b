/*
 * Contract for statistic rows exposing their date as a string.
 */
package io.lanrara.customer.statistics.data;

public interface DailyStatistic {

	String getDateAt();
}
