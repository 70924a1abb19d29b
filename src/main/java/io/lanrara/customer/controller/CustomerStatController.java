/*
 * Serves customer statistics by passing each call straight to CustomerStatisticManageService and
 * returning its ResponseEntity unchanged. Query handlers take a daily or monthly search form and
 * return wrapped lists of daily, monthly, age, gender and registration figures. The create
 * handlers ask the service to build statistics for the given dates. The controller holds no state
 * except the injected service.
 */
package io.lanrara.customer.controller;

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
import io.lanrara.endpoint.customer.CustomerStatEndpoint;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CustomerStatController implements CustomerStatEndpoint {

    /**
     * Protected, so a subclass can reach the same service; it is assigned once by the only
     * constructor.
     */
    protected final CustomerStatisticManageService service;

    public CustomerStatController(CustomerStatisticManageService service) {
        this.service = service;
    }

    public ResponseEntity<ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm>> statCustomerDaily(CustomerDailyStatSearchForm searchForm) {
        return service.statCustomerDaily(searchForm);
    }

    public ResponseEntity<ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm>> statCustomerMonthly(CustomerMonthlyStatSearchForm searchForm) {
        return service.statCustomerMonthly(searchForm);
    }

    /**
     * Ages, genders and daily and hourly registration all reuse the daily search form, so one form
     * type drives several groupings.
     */
    public ResponseEntity<ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm>> statCustomerAges(CustomerDailyStatSearchForm searchForm) {
        return service.statCustomerAges(searchForm);
    }

    public ResponseEntity<ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm>> statCustomerGenders(CustomerDailyStatSearchForm searchForm) {
        return service.statCustomerGenders(searchForm);
    }

    public ResponseEntity<ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm>> statCustomerRegisterDaily(CustomerDailyStatSearchForm searchForm) {
        return service.statCustomerRegisterDaily(searchForm);
    }

    public ResponseEntity<ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm>> statCustomerRegisterHourly(CustomerDailyStatSearchForm searchForm) {
        return service.statCustomerRegisterHourly(searchForm);
    }

    /**
     * Monthly registration pairs with the monthly form, as statCustomerMonthly does.
     */
    public ResponseEntity<ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm>> statCustomerRegisterMonthly(CustomerMonthlyStatSearchForm searchForm) {
        return service.statCustomerRegisterMonthly(searchForm);
    }

    /**
     * reset is a boxed Boolean and may arrive null; it and the dateAt array go to the service
     * unchanged. Called with no dates, Java passes an empty array, not null, so
     * createAgeStatIfAbsent(false) hands the service a zero-length array.
     */
    public ResponseEntity<ResponseWrapper<Void>> createAgeStatIfAbsent(Boolean reset, String... dateAt) {
        return service.createAgeStatIfAbsent(reset, dateAt);
    }

    public ResponseEntity<ResponseWrapper<Void>> createGenderStatIfAbsent(Boolean reset, String... dateAt) {
        return service.createGenderStatIfAbsent(reset, dateAt);
    }

    /**
     * The register, device and device-hour creators share this signature and pass-through,
     * differing only in the service method they reach.
     */
    public ResponseEntity<ResponseWrapper<Void>> createRegisterStatIfAbsent(Boolean reset, String... dateAt) {
        return service.createRegisterStatIfAbsent(reset, dateAt);
    }

    public ResponseEntity<ResponseWrapper<Void>> createRegisterDeviceStatIfAbsent(Boolean reset, String... dateAt) {
        return service.createRegisterDeviceStatIfAbsent(reset, dateAt);
    }

    public ResponseEntity<ResponseWrapper<Void>> createRegisterDeviceHourStatIfAbsent(Boolean reset, String... dateAt) {
        return service.createRegisterDeviceHourStatIfAbsent(reset, dateAt);
    }
}
