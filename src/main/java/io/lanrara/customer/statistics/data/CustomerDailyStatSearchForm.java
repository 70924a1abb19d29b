/*
 * Binds the start and end dates of a daily statistics search and turns them into a cache key.
 * Lombok @Data supplies the accessors, and the with-methods set one bound and return the form for
 * chaining.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.jpa.domain.template.searchform.ServiceMappingSearchForm;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import lombok.Data;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.springframework.format.annotation.DateTimeFormat;

@Data
public class CustomerDailyStatSearchForm extends FieldsSearchForm<CustomerDailyStatSearchForm> implements ServiceMappingSearchForm<CustomerDailyStatSearchForm> {

	/**
	 * ISO.DATE binding expects request values like yyyy-MM-dd; either bound may be left null.
	 */
	@DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
	protected LocalDate dateAt;

	@DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
	protected LocalDate dateAtUntil;

	public CustomerDailyStatSearchForm withDateAt(LocalDate dateAt) {
		this.dateAt = dateAt;
		return this;
	}

	public CustomerDailyStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
		this.dateAtUntil = dateAtUntil;
		return this;
	}

	/**
	 * A null bound is left out of the key, so a form with no bounds still yields the prefix
	 * followed by ",searchDate:" and the hour.
	 */
	public String getCacheKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("customer-daily-");
		if (dateAt != null) {
			sb.append("dateAt:")
					.append(dateAt);
		}
		if (dateAtUntil != null) {
			sb.append(",dateAtUntil:")
					.append(dateAtUntil);
		}
		// the current hour is part of the key, so cached entries change every hour
		sb.append(",searchDate:")
				.append(LocalDateTimeUtil.format(LocalDateTime.now(), "yyyy-MM-dd'T'HH"));
		return sb.toString();
	}
}
