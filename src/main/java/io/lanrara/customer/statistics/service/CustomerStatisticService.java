/*
 * Declares the customer statistics operations: five pairs of create methods that build per-date
 * snapshots from date strings, each pair adding an overload with a reset flag, and read methods
 * that take a dateAt and dateUntil range. Some read methods return stored snapshot entities;
 * others return rows queried from customer data. In the implementation below, the one-argument
 * create forms delegate with reset false.
 */
package io.lanrara.customer.statistics.service;

import io.lanrara.customer.statistics.data.CustomerAgeStatistic;
import io.lanrara.customer.statistics.data.CustomerGenderStatistic;
import io.lanrara.customer.statistics.data.CustomerRegisterDevice;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.customer.statistics.data.CustomerStatistic;
import io.lanrara.customer.statistics.domain.AgeStat;
import io.lanrara.customer.statistics.domain.GenderStat;
import io.lanrara.customer.statistics.domain.RegisterDeviceStat;

import java.util.List;

public interface CustomerStatisticService {

    void createAgeStatIfAbsent(String... dateAts);

    /**
     * With reset true, an existing snapshot for a date is rebuilt. With false, dates that already
     * have one are skipped.
     */
    void createAgeStatIfAbsent(boolean reset, String... dateAts);

    void createGenderStatIfAbsent(String... dateAts);

    void createGenderStatIfAbsent(boolean reset, String... dateAts);

    void createRegisterStatIfAbsent(String... dateAts);

    void createRegisterStatIfAbsent(boolean reset, String... dateAts);

    void createRegisterDeviceStatIfAbsent(String... dateAts);

    void createRegisterDeviceStatIfAbsent(boolean reset, String... dateAts);

    void createRegisterDeviceHourStatIfAbsent(String... dateAts);

    void createRegisterDeviceHourStatIfAbsent(boolean reset, String... dateAts);

    /**
     * The range bounds are passed through as given; the create methods call the underlying queries
     * with both bounds set to one date to cover a single day.
     */
    List<CustomerStatistic> getDailyRegisterStats(String dateAt, String dateUntil);

    List<CustomerStatistic> getMonthlyRegisterStats(String dateAt, String dateUntil);

    List<AgeStat> getAgeStats(String dateAt, String dateUntil);

    List<GenderStat> getGenderStats(String dateAt, String dateUntil);

    List<RegisterDeviceStat> getRegisterDeviceStats(String dateAt, String dateUntil);

    List<CustomerRegisterStatDTO> getRegisterDeviceHourlyStats(String dateAt, String dateUntil);

    List<CustomerAgeStatistic> getCustomerAgeStats(String dateAt, String dateUntil);

    List<CustomerGenderStatistic> getCustomerGenderStats(String dateAt, String dateUntil);

    List<CustomerRegisterDevice> getMonthlyRegisterDeviceStats(String dateAt, String dateUntil);

    List<CustomerRegisterDevice> getDailyRegisterDeviceStats(String dateAt, String dateUntil);

    List<CustomerRegisterDevice> getCustomerRegisterHourlyStats(String dateAt, String dateUntil);

    /**
     * Returns a count instead of rows, for the same range arguments as the list queries.
     */
    int getRegisterDeviceHourlyStatCount(String dateAt, String dateUntil);

}
