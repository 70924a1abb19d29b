/*
 * Bundles the six statistics repositories into one Spring bean, exposing each through a getter,
 * and merges hourly register-by-device rows into one total per hour. getRegisterDeviceHourlyStats
 * loads every hour row in a day range and adds its five counts into a per-hour accumulator held in
 * a sorted map. It then emits one CustomerRegisterStatDTO for each hour it found. Hours with no
 * row in the range produce no output row, and null counts add zero.
 */
package io.lanrara.customer.statistics.dao;

import io.lanrara.customer.dao.CustomerRepository;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.customer.statistics.domain.RegisterDeviceHourStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Repository;

@Repository("rcmCustomerStatisticDao")
public class CustomerStatisticDao {
    private final CustomerRepository customerRepository;
    private final AgeStatRepository ageStatRepository;
    private final GenderStatRepository genderStatRepository;
    private final RegisterStatRepository registerStatRepository;
    private final RegisterDeviceStatRepository registerDeviceStatRepository;
    private final RegisterDeviceHourStatRepository registerDeviceHourStatRepository;
    /**
     * Every repository comes in through the constructor and is stored in a final field, so each
     * getter returns the instance injected here.
     */
    public CustomerStatisticDao(CustomerRepository customerRepository, AgeStatRepository ageStatRepository, GenderStatRepository genderStatRepository, RegisterStatRepository registerStatRepository, RegisterDeviceStatRepository registerDeviceStatRepository, RegisterDeviceHourStatRepository registerDeviceHourStatRepository) {
        this.customerRepository = customerRepository;
        this.ageStatRepository = ageStatRepository;
        this.genderStatRepository = genderStatRepository;
        this.registerStatRepository = registerStatRepository;
        this.registerDeviceStatRepository = registerDeviceStatRepository;
        this.registerDeviceHourStatRepository = registerDeviceHourStatRepository;
    }

    public CustomerRepository getCustomerRepository() {
        return customerRepository;
    }

    public AgeStatRepository getAgeStatRepository() {
        return ageStatRepository;
    }

    public GenderStatRepository getGenderStatRepository() {
        return genderStatRepository;
    }

    public RegisterStatRepository getRegisterStatRepository() {
        return registerStatRepository;
    }

    public RegisterDeviceStatRepository getRegisterDeviceStatRepository() {
        return registerDeviceStatRepository;
    }

    public RegisterDeviceHourStatRepository getRegisterDeviceHourStatRepository() {
        return registerDeviceHourStatRepository;
    }

    /**
     * Sums the stored hourly register stats of the days between dateAt and dateAtUntil, one row per hour ("00" .. "23").
     */
    public List<CustomerRegisterStatDTO> getRegisterDeviceHourlyStats(String dateAt, String dateAtUntil) {
        // A TreeMap keeps hour keys in string order, so the result runs from "00" to "23" even
        // though the query interleaves days; an empty range gives an empty list.
        Map<String, long[]> sums = new TreeMap<>();
        for (RegisterDeviceHourStat stat : registerDeviceHourStatRepository.getRegisterDeviceHourStats(dateAt, dateAtUntil)) {
            // Slots hold all, pc, mobile, mobileApp and unidentified in that order; the first row
            // of an hour creates the array and later days add to it, e.g. all of 3 on one day and
            // 4 on the next sums to 7.
            long[] sum = sums.computeIfAbsent(stat.getHourAt(), hour -> new long[5]);
            sum[0] += value(stat.getAll());
            sum[1] += value(stat.getPc());
            sum[2] += value(stat.getMobile());
            sum[3] += value(stat.getMobileApp());
            sum[4] += value(stat.getUnidentified());
        }
        List<CustomerRegisterStatDTO> list = new ArrayList<>();
        for (Map.Entry<String, long[]> entry : sums.entrySet()) {
            long[] sum = entry.getValue();
            list.add(new CustomerRegisterStatDTO(entry.getKey(), sum[0], sum[1], sum[2], sum[3], sum[4]));
        }
        return list;
    }

    /**
     * Treats a null count as zero so unboxing never throws inside the sums.
     */
    private static long value(Integer count) {
        return count == null ? 0L : count;
    }
}
