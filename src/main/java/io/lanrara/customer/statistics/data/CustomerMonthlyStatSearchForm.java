/*
 * Holds the start and end month strings of a monthly customer statistics search. Fluent setters
 * fill it, both ends are parsed into YearMonth values, and a cache key is built from them plus the
 * current hour.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.jpa.domain.template.searchform.ServiceMappingSearchForm;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.YearMonthUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import lombok.Data;

import java.time.LocalDateTime;
import java.time.YearMonth;

@Data
public class CustomerMonthlyStatSearchForm extends FieldsSearchForm<CustomerMonthlyStatSearchForm> implements ServiceMappingSearchForm<CustomerMonthlyStatSearchForm> {

	protected String dateAt;

	protected String dateAtUntil;

	public CustomerMonthlyStatSearchForm withDateAt(String dateAt) {
		this.dateAt = dateAt;
		return this;
	}

	public CustomerMonthlyStatSearchForm withDateAtUntil(String dateAtUntil) {
		this.dateAtUntil = dateAtUntil;
		return this;
	}

	public YearMonth getYearMonthAt() {
		return YearMonthUtil.parse(dateAt);
	}

	public YearMonth getYearMonthAtUntil() {
		return YearMonthUtil.parse(dateAtUntil);
	}

	/**
	 * Builds the key only from the bounds that are set. With only dateAtUntil set, the key starts
	 * "customer-monthly-,dateAtUntil:", so forms that differ in which bound is null still get
	 * different keys.
	 */
	public String getCacheKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("customer-monthly-");
		if (dateAt != null) {
			sb.append("dateAt:")
					.append(dateAt);
		}
		if (dateAtUntil != null) {
			sb.append(",dateAtUntil:")
					.append(dateAtUntil);
		}
		// the current hour is part of the key, so cached entries change every hour
		sb.append("searchDate:")
				.append(LocalDateTimeUtil.format(LocalDateTime.now(), "yyyy-MM-dd'T'HH"));
		return sb.toString();
	}
}
