/*
 * Selects the granularity of customer statistics: per day or per month.
 */
package io.lanrara.customer.statistics.type;

public enum CustomerStatType {
  DAILY,
  MONTHLY
}
