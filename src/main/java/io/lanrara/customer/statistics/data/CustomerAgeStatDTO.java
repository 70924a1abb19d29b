/*
 * Carries one day's customer counts by age band to the admin presentation layer, whose annotations
 * give each field a label key, a display order, and search and sort flags. Lombok @Data supplies
 * the accessors, equals, hashCode and toString, and its getters fulfil CustomerAgeStatistic.
 * Instances are filled through the full constructor, through the setters, or by copying any other
 * CustomerAgeStatistic such as the AgeStat entity.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;
import lombok.Data;

import java.io.Serializable;

@AdminEntity(name = "customerAge")
@Data
public class CustomerAgeStatDTO implements Serializable, CustomerAgeStatistic {

	/**
	 * The date column reuses the daily label key and offers preset ranges of yesterday, 7 days, 15
	 * days and one month; it is not sortable.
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
	 * Each count column is rendered as STRING and is neither searchable nor sortable. Orders step
	 * by 10, from all at 100 through the bands to unidentified at 190, so a field inserted between
	 * two bands needs an unused value in that gap.
	 */
	@AdminField(name = "CustomerAgeStat_All",
		order = 100,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 100,
			searchable = false, sortable = false
		)
	)
	protected Integer all;

	@AdminField(name = "CustomerAgeStat_Under10",
		order = 110,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 110,
			searchable = false, sortable = false
		)
	)
	protected Integer under10;

	@AdminField(name = "CustomerAgeStat_Above10",
		order = 120,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 120,
			searchable = false, sortable = false
		)
	)
	protected Integer above10;

	@AdminField(name = "CustomerAgeStat_Above20",
		order = 130,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 130,
			searchable = false, sortable = false
		)
	)
	protected Integer above20;

	@AdminField(name = "CustomerAgeStat_Above30",
		order = 140,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 140,
			searchable = false, sortable = false
		)
	)
	protected Integer above30;

	@AdminField(name = "CustomerAgeStat_Above40",
		order = 150,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 150,
			searchable = false, sortable = false
		)
	)
	protected Integer above40;

	@AdminField(name = "CustomerAgeStat_Above50",
		order = 160,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 160,
			searchable = false, sortable = false
		)
	)
	protected Integer above50;

	@AdminField(name = "CustomerAgeStat_Above60",
		order = 170,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 170,
			searchable = false, sortable = false
		)
	)
	protected Integer above60;

	@AdminField(name = "CustomerAgeStat_Above70",
		order = 180,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 180,
			searchable = false, sortable = false
		)
	)
	protected Integer above70;

	@AdminField(name = "CustomerAgeStat_Unidentified",
		order = 190,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 190,
			searchable = false, sortable = false
		)
	)
	protected Integer unidentified;

	/**
	 * Arguments follow the display order; any of them may be null and is stored as given.
	 */
	public CustomerAgeStatDTO(String dateAt, Integer all, Integer under10, Integer above10, Integer above20, Integer above30, Integer above40, Integer above50, Integer above60, Integer above70, Integer unidentified) {
		this.dateAt = dateAt;
		this.all = all;
		this.under10 = under10;
		this.above10 = above10;
		this.above20 = above20;
		this.above30 = above30;
		this.above40 = above40;
		this.above50 = above50;
		this.above60 = above60;
		this.above70 = above70;
		this.unidentified = unidentified;
	}

	/**
	 * Leaves every field null for callers that fill it through the setters.
	 */
	public CustomerAgeStatDTO() {
	}

	/**
	 * Copies all eleven values of any CustomerAgeStatistic, e.g. an AgeStat row, through the full
	 * constructor; a null stat throws NullPointerException.
	 */
	public CustomerAgeStatDTO(CustomerAgeStatistic stat) {
		this(stat.getDateAt(), stat.getAll(), stat.getUnder10(), stat.getAbove10(), stat.getAbove20(), stat.getAbove30(), stat.getAbove40(), stat.getAbove50(), stat.getAbove60(), stat.getAbove70(), stat.getUnidentified());
	}
}
