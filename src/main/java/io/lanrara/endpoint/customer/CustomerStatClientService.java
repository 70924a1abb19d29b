/*
 * Offers the customer statistics as direct calls, one for each route of CustomerStatEndpoint and
 * with the same arguments, but without the HTTP response around the result. Reads return a list
 * wrapper typed by the search form they were given, and the create calls return a wrapper with no
 * data.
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

/**
 * In-process client API of the customer statistics (bean rcmCustomerStatClientService).
 */
public interface CustomerStatClientService {

    /**
     * The daily form is shared by the daily, age, gender, daily-registration and
     * hourly-registration reads; the monthly reads take the monthly form.
     */
    ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> statCustomerDaily(CustomerDailyStatSearchForm searchForm);

    ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> statCustomerMonthly(CustomerMonthlyStatSearchForm searchForm);

    ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm> statCustomerAges(CustomerDailyStatSearchForm searchForm);

    ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm> statCustomerGenders(CustomerDailyStatSearchForm searchForm);

    ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterDaily(CustomerDailyStatSearchForm searchForm);

    ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterHourly(CustomerDailyStatSearchForm searchForm);

    ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> statCustomerRegisterMonthly(CustomerMonthlyStatSearchForm searchForm);

    /**
     * Each create call takes the reset flag and the dates to build for; the Void wrapper carries
     * no data, only whatever status or error the wrapper holds.
     */
    ResponseWrapper<Void> createAgeStatIfAbsent(Boolean reset, String... dateAt);

    ResponseWrapper<Void> createGenderStatIfAbsent(Boolean reset, String... dateAt);

    ResponseWrapper<Void> createRegisterStatIfAbsent(Boolean reset, String... dateAt);

    ResponseWrapper<Void> createRegisterDeviceStatIfAbsent(Boolean reset, String... dateAt);

    ResponseWrapper<Void> createRegisterDeviceHourStatIfAbsent(Boolean reset, String... dateAt);
}
