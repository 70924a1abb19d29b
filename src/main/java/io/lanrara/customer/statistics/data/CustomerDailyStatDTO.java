/*
 * Holds the daily customer counts row for the admin view: the five counts live in CustomerStatDTO,
 * and this class adds the day key, labelled and searchable by date presets.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;

@AdminEntity(name = "customerDaily")
public class CustomerDailyStatDTO extends CustomerStatDTO<CustomerDailyStatDTO> implements CustomerStatistic {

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

	public CustomerDailyStatDTO() {
	}

	/**
	 * Passes all, active, register, dormant and secede to the parent in that order, then copies
	 * the day key; a null stat throws NullPointerException.
	 */
	public CustomerDailyStatDTO(CustomerStatistic stat) {
		super(stat.getAll(), stat.getActive(), stat.getRegister(), stat.getDormant(), stat.getSecede());
		this.dateAt = stat.getDateAt();
	}

	@Override
	public String getDateAt() {
		return dateAt;
	}

	public void setDateAt(final String dateAt) {
		this.dateAt = dateAt;
	}
}
