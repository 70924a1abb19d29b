/*
 * Serves customer statistics queries and stat-generation requests in-process by calling
 * CustomerStatisticManageService directly. Each method forwards its arguments unchanged to the
 * service method of the same name and returns the body of the result. Query methods yield list
 * wrappers paired with their search form, and the create methods yield a Void wrapper with no
 * payload. The bean is registered as rcmCustomerStatClientService only when the customer
 * microservice flag or the monolithic flag is true.
 */
package io.lanrara.endpoint.customer;

import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerGenderStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.customer.statistics.service.CustomerStatisticManageService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Service;

/**
 * Both flags default to false when absent, so a deployment that sets neither gets no bean from
 * this class.
 */
@ConditionalOnExpression("${platform.config.microservice.customer:false} || ${platform.config.microservice.monolithic:false}")
@Service("rcmCustomerStatClientService")
public class CustomerStatDirectService implements CustomerStatClientService
{
	/**
	 * The only collaborator; every method below calls it, and it is assigned once in the
	 * constructor.
	 */
	protected final CustomerStatisticManageService service;

	public CustomerStatDirectService(CustomerStatisticManageService service)
	{
		this.service = service;
	}

	@Override
	public ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> statCustomerDaily(CustomerDailyStatSearchForm searchForm)
	{
		return service.statCustomerDaily(searchForm).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> statCustomerMonthly(CustomerMonthlyStatSearchForm searchForm)
	{
		return service.statCustomerMonthly(searchForm).getBody();
	}

	/**
	 * The age, gender and daily and hourly register queries reuse the daily search form, so they
	 * share its filter fields.
	 */
	@Override
	public ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm> statCustomerAges(CustomerDailyStatSearchForm searchForm)
	{
		return service.statCustomerAges(searchForm).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm> statCustomerGenders(CustomerDailyStatSearchForm searchForm)
	{
		return service.statCustomerGenders(searchForm).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterDaily(CustomerDailyStatSearchForm searchForm)
	{
		return service.statCustomerRegisterDaily(searchForm).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterHourly(CustomerDailyStatSearchForm searchForm)
	{
		return service.statCustomerRegisterHourly(searchForm).getBody();
	}

	/**
	 * Monthly register stats reuse the monthly form, matching statCustomerMonthly.
	 */
	@Override
	public ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> statCustomerRegisterMonthly(CustomerMonthlyStatSearchForm searchForm)
	{
		return service.statCustomerRegisterMonthly(searchForm).getBody();
	}

	/**
	 * reset is a boxed Boolean and may be null; it and the dateAt array go to the service as
	 * received. Calling with no dates sends an empty array, not null.
	 */
	@Override
	public ResponseWrapper<Void> createAgeStatIfAbsent(Boolean reset, String... dateAt)
	{
		return service.createAgeStatIfAbsent(reset, dateAt).getBody();
	}

	@Override
	public ResponseWrapper<Void> createGenderStatIfAbsent(Boolean reset, String... dateAt)
	{
		return service.createGenderStatIfAbsent(reset, dateAt).getBody();
	}

	@Override
	public ResponseWrapper<Void> createRegisterStatIfAbsent(Boolean reset, String... dateAt)
	{
		return service.createRegisterStatIfAbsent(reset, dateAt).getBody();
	}

	@Override
	public ResponseWrapper<Void> createRegisterDeviceStatIfAbsent(Boolean reset, String... dateAt)
	{
		return service.createRegisterDeviceStatIfAbsent(reset, dateAt).getBody();
	}

	/**
	 * Same reset and dateAt handling as createAgeStatIfAbsent; the hourly device variant is a
	 * separate service call from the device one above.
	 */
	@Override
	public ResponseWrapper<Void> createRegisterDeviceHourStatIfAbsent(Boolean reset, String... dateAt)
	{
		return service.createRegisterDeviceHourStatIfAbsent(reset, dateAt).getBody();
	}
}
