/*
 * Carries one day's customer counts by gender to the admin presentation layer, with annotations
 * for label keys, display order and search flags. Lombok @Data supplies the accessors that fulfil
 * CustomerGenderStatistic, and the copy constructor takes any other CustomerGenderStatistic such
 * as the GenderStat entity.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;
import lombok.Data;

import java.io.Serializable;

@AdminEntity(name = "customerGender")
@Data
public class CustomerGenderStatDTO implements Serializable, CustomerGenderStatistic {

	/**
	 * The date column reuses the daily label key and offers the same four preset ranges as the age
	 * view.
	 */
	@AdminField(name = "CustomerDailyStat_DateAt",
		order = 1,
		fieldType = PresentationFieldType.DATE,
		headerField = @HeaderField(order = 1, sortable = false),
		dateSearchPreset = {
			DateSearchPreset.YESTERDAY,
			DateSearchPreset.DAY_7,
			DateSearchPreset.DAY_15,
			DateSearchPreset.MONTH_1
		}
	)
	protected String dateAt;

	/**
	 * Count columns display as STRING, are neither searchable nor sortable, and sit at orders 100
	 * to 130 after the date.
	 */
	@AdminField(name = "CustomerGenderStat_All",
		order = 100,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 100,
			searchable = false, sortable = false
		)
	)
	protected Integer all;

	@AdminField(name = "CustomerGenderStat_Male",
		order = 110,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 110,
			searchable = false, sortable = false
		)
	)
	protected Integer male;

	@AdminField(name = "CustomerGenderStat_Female",
		order = 120,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 120,
			searchable = false, sortable = false
		)
	)
	protected Integer female;

	@AdminField(name = "CustomerGenderStat_Unidentified",
		order = 130,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 130,
			searchable = false, sortable = false
		)
	)
	protected Integer unidentified;

	/**
	 * Values are stored as given, nulls included.
	 */
	public CustomerGenderStatDTO(String dateAt, Integer all, Integer male, Integer female, Integer unidentified) {
		this.dateAt = dateAt;
		this.all = all;
		this.male = male;
		this.female = female;
		this.unidentified = unidentified;
	}

	public CustomerGenderStatDTO() {
	}

	/**
	 * Copies all five values through the full constructor; a null stat throws
	 * NullPointerException.
	 */
	public CustomerGenderStatDTO(CustomerGenderStatistic stat) {
		this(stat.getDateAt(), stat.getAll(), stat.getMale(), stat.getFemale(), stat.getUnidentified());
	}
}
