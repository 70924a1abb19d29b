/*
 * Holds a monthly customer counts row for the admin view; the five counts come from
 * CustomerStatDTO, and this class adds the period key.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

@AdminEntity(name = "customerMonthly")
public class CustomerMonthlyStatDTO extends CustomerStatDTO<CustomerMonthlyStatDTO> implements CustomerStatistic {

	/**
	 * Unlike the daily view, the key is shown as plain STRING with no date search presets.
	 */
	@AdminField(name = "CustomerMonthlyStat_DateAt",
		order = 1,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(order = 1, sortable = false)
	)
	protected String dateAt;

	public CustomerMonthlyStatDTO() {
	}

	/**
	 * Copies the same five counts and key as the daily DTO's copy constructor does.
	 */
	public CustomerMonthlyStatDTO(CustomerStatistic stat) {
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
