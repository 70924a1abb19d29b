/*
 * Declares the administrator-facing customer statistics operations. Each read method takes a daily
 * or monthly search form and returns a list response tied to that same form. Each
 * create...IfAbsent method takes a reset flag plus any number of date strings and returns a
 * response with no body.
 */
package io.lanrara.customer.statistics.service;

import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerGenderStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;

public interface CustomerStatisticManageService {

    /**
     * 일자별 사용자 등록 통계 정보를 가져온다. <br />
     * 기본 검색 기간은 7일이며 최대 검색 범위는 1개월이다.
     */
    public ResponseListData<CustomerDailyStatDTO, CustomerDailyStatSearchForm> statCustomerDaily(
            final CustomerDailyStatSearchForm searchForm
    );

    /**
     * 월별 사용자 등록 통계 정보를 가져온다. <br />
     * 기본 검색 기간은 3개월이며 최대 검색 범위는 제한하지 않는다.
     */
    public ResponseListData<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> statCustomerMonthly(
            final CustomerMonthlyStatSearchForm searchForm
    );

    /**
     * Returns age-bucketed statistics for the daily form's range, so the daily defaults and the
     * one-month limit apply to it as well.
     */
    public ResponseListData<CustomerAgeStatDTO, CustomerDailyStatSearchForm> statCustomerAges(
            final CustomerDailyStatSearchForm statSearchForm
    );

    /**
     * Returns gender statistics under the same daily-form range rules as the age statistics.
     */
    public ResponseListData<CustomerGenderStatDTO, CustomerDailyStatSearchForm> statCustomerGenders(
            final CustomerDailyStatSearchForm statSearchForm
    );

    /**
     * Returns per-day registration statistics split by device, using the daily form's range.
     */
    public ResponseListData<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterDaily(
            final CustomerDailyStatSearchForm statSearchForm
    );

    /**
     * Returns hourly registration statistics by device over a daily-form range.
     */
    public ResponseListData<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterHourly(
            final CustomerDailyStatSearchForm statSearchForm
    );

    /**
     * Returns monthly registration statistics by device over the monthly form's year-month range.
     */
    public ResponseListData<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> statCustomerRegisterMonthly(
            final CustomerMonthlyStatSearchForm statSearchForm
    );

    /**
     * Asks for age statistic rows for the given dates to be created. The reset flag is a Boolean
     * object, so a caller passing null gets a failure response.
     */
    public ResponseData<Void> createAgeStatIfAbsent(final Boolean reset, final String... dateAt);

    public ResponseData<Void> createGenderStatIfAbsent(final Boolean reset, final String... dateAt);

    public ResponseData<Void> createRegisterStatIfAbsent(final Boolean reset, final String... dateAt);

    public ResponseData<Void> createRegisterDeviceStatIfAbsent(final Boolean reset, final String... dateAt);

    public ResponseData<Void> createRegisterDeviceHourStatIfAbsent(final Boolean reset, final String... dateAt);

}
