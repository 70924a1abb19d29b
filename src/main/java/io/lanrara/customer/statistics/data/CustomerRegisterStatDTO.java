/*
 * Row type for the daily customer-registration admin table: a date plus five device counts, each
 * annotated for display order and header behaviour. It can be filled from Integer counts, from
 * long counts narrowed through NumberUtil, or by copying any CustomerRegisterDevice, so every
 * source ends up in the same shape.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.NumberUtil;
import lombok.Data;

import java.io.Serializable;

@AdminEntity(name = "customerRegisterDaily")
@Data
public class CustomerRegisterStatDTO implements Serializable, CustomerRegisterDevice {

	/**
	 * The date comes first and is the only column with date search presets: yesterday, 7 days, 15
	 * days and one month. Its header is not sortable.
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
	 * The counts are Integers but are shown as STRING fields. Order values 100 to 140 place them
	 * after the date, and none of them can be searched or sorted from the header.
	 */
	@AdminField(name = "CustomerRegisterStat_All",
		order = 100,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 100,
			searchable = false, sortable = false
		)
	)
	protected Integer all;

	@AdminField(name = "CustomerRegisterStat_Pc",
		order = 110,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 110,
			searchable = false, sortable = false
		)
	)
	protected Integer pc;

	@AdminField(name = "CustomerRegisterStat_Mobile",
		order = 120,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 120,
			searchable = false, sortable = false
		)
	)
	protected Integer mobile;

	@AdminField(name = "CustomerRegisterStat_MobileApp",
		order = 130,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 130,
			searchable = false, sortable = false
		)
	)
	protected Integer mobileApp;

	@AdminField(name = "CustomerRegisterStat_Unidentified",
		order = 140,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 140,
			searchable = false, sortable = false
		)
	)
	protected Integer unidentified;

	public CustomerRegisterStatDTO(String dateAt, Integer all, Integer pc, Integer mobile, Integer mobileApp, Integer unidentified) {
		this.dateAt = dateAt;
		this.all = all;
		this.pc = pc;
		this.mobile = mobile;
		this.mobileApp = mobileApp;
		this.unidentified = unidentified;
	}

	/**
	 * Takes primitive long counts and converts each one with NumberUtil.getInteger before
	 * delegating, so all five fields end up as Integer.
	 */
	public CustomerRegisterStatDTO(String dateAt, long all, long pc, long mobile, long mobileApp, long unidentified) {
		this(dateAt,
			NumberUtil.getInteger(all),
			NumberUtil.getInteger(pc),
			NumberUtil.getInteger(mobile),
			NumberUtil.getInteger(mobileApp),
			NumberUtil.getInteger(unidentified)
		);
	}

	public CustomerRegisterStatDTO() {
	}

	/**
	 * Copies all six values from another CustomerRegisterDevice through its getters; stat is
	 * dereferenced, so it must not be null.
	 */
	public CustomerRegisterStatDTO(CustomerRegisterDevice stat) {
		this(stat.getDateAt(), stat.getAll(), stat.getPc(), stat.getMobile(), stat.getMobileApp(), stat.getUnidentified());
	}
}
