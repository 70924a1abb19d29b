/*
 * Binds the statistics routes for a controller to implement: GET reads that return statistics
 * lists, and POST calls that build the statistics for given dates. Each method matches one in
 * CustomerStatClientService by name and arguments, but wraps the result in a ResponseEntity, so
 * the controller sets the HTTP status along with the body.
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

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * REST mappings of the customer statistics (CustomerStatController declares none of its own).
 * The search forms bind from query parameters (dateAt, dateAtUntil); the create jobs take
 * reset (default false) and one or more dateAt (yyyy-MM-dd) parameters.
 */
public interface CustomerStatEndpoint {

    /**
     * Every route is this prefix plus a suffix, e.g. "/customer/stat" + "/register/hourly" gives
     * "/customer/stat/register/hourly"; changing it moves all routes at once.
     */
    String BASE_PATH = "/customer/stat";

    @GetMapping(BASE_PATH + "/daily")
    ResponseEntity<ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm>> statCustomerDaily(
            @ModelAttribute CustomerDailyStatSearchForm searchForm);

    @GetMapping(BASE_PATH + "/monthly")
    ResponseEntity<ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm>> statCustomerMonthly(
            @ModelAttribute CustomerMonthlyStatSearchForm searchForm);

    /**
     * Age, gender and the daily and hourly registration reads all bind the daily form, so they
     * accept the same query parameters.
     */
    @GetMapping(BASE_PATH + "/age")
    ResponseEntity<ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm>> statCustomerAges(
            @ModelAttribute CustomerDailyStatSearchForm searchForm);

    @GetMapping(BASE_PATH + "/gender")
    ResponseEntity<ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm>> statCustomerGenders(
            @ModelAttribute CustomerDailyStatSearchForm searchForm);

    @GetMapping(BASE_PATH + "/register/daily")
    ResponseEntity<ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm>> statCustomerRegisterDaily(
            @ModelAttribute CustomerDailyStatSearchForm searchForm);

    @GetMapping(BASE_PATH + "/register/hourly")
    ResponseEntity<ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm>> statCustomerRegisterHourly(
            @ModelAttribute CustomerDailyStatSearchForm searchForm);

    @GetMapping(BASE_PATH + "/register/monthly")
    ResponseEntity<ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm>> statCustomerRegisterMonthly(
            @ModelAttribute CustomerMonthlyStatSearchForm searchForm);

    /**
     * dateAt has no default and is required, so Spring rejects a POST without it before the method
     * runs; dates given as repeated dateAt parameters, or as one comma-separated value, bind into
     * the array.
     */
    @PostMapping(BASE_PATH + "/age/create")
    ResponseEntity<ResponseWrapper<Void>> createAgeStatIfAbsent(
            @RequestParam(name = "reset", defaultValue = "false") Boolean reset,
            @RequestParam(name = "dateAt") String... dateAt);

    @PostMapping(BASE_PATH + "/gender/create")
    ResponseEntity<ResponseWrapper<Void>> createGenderStatIfAbsent(
            @RequestParam(name = "reset", defaultValue = "false") Boolean reset,
            @RequestParam(name = "dateAt") String... dateAt);

    @PostMapping(BASE_PATH + "/register/create")
    ResponseEntity<ResponseWrapper<Void>> createRegisterStatIfAbsent(
            @RequestParam(name = "reset", defaultValue = "false") Boolean reset,
            @RequestParam(name = "dateAt") String... dateAt);

    @PostMapping(BASE_PATH + "/register/device/create")
    ResponseEntity<ResponseWrapper<Void>> createRegisterDeviceStatIfAbsent(
            @RequestParam(name = "reset", defaultValue = "false") Boolean reset,
            @RequestParam(name = "dateAt") String... dateAt);

    /**
     * The register, device and device-hour jobs share the /register prefix, e.g.
     * "/customer/stat/register/device-hour/create", while the age and gender jobs sit under their
     * own names.
     */
    @PostMapping(BASE_PATH + "/register/device-hour/create")
    ResponseEntity<ResponseWrapper<Void>> createRegisterDeviceHourStatIfAbsent(
            @RequestParam(name = "reset", defaultValue = "false") Boolean reset,
            @RequestParam(name = "dateAt") String... dateAt);
}
