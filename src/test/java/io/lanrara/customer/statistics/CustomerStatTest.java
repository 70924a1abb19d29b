/*
 * Verifies customer statistics by creating customers through registration and then moving their
 * creation time back to a chosen day with JDBC, so the counts of that day are known. Results are
 * read in three ways. Over REST with an admin token, and through the client bean with the admin's
 * authentication put into SecurityContextHolder. The third is the create-if-absent jobs, which
 * store computed counts in per-day tables and recompute them when called with reset. make is the
 * common step: it registers with optional gender, age and device and then rewrites DATE_CREATED.
 * Each test uses its own starting year for randomDay, and every count is checked against what that
 * test made.
 */
package io.lanrara.customer.statistics;

import static org.assertj.core.api.Assertions.assertThat;

import io.lanrara.CustomerTestSupport;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.endpoint.customer.CustomerStatClientService;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Customer statistics over REST (/customer/stat) and through rcmCustomerStatClientService, counted on customers made
 * on a random past day (each test its own range of years, so no one else's customers fall on those days; statistics
 * of a day also count older customers, hence "all" and "active" are checked as differences to the day before).
 */
class CustomerStatTest extends CustomerTestSupport {

    /**
     * Read once when the class loads; make subtracts an age from it to build a birth year.
     */
    static final int YEAR = LocalDate.now().getYear();

    @Autowired
    ApplicationContext context;

    /**
     * Adds 0 to 1459 days to 2 January of fromYear; starting on the 2nd keeps the baseline day
     * before it inside fromYear as well.
     */
    static LocalDate randomDay(int fromYear) {
        return LocalDate.of(fromYear, 1, 2).plusDays(ThreadLocalRandom.current().nextInt(4 * 365));
    }

    /** registers a customer (gender, age in years, device may be null) and sets its creation time to day + time */
    String make(LocalDate day, String time, String gender, Integer age, String device) {
        // A fresh login name per customer, so repeated runs never clash on registration.
        String loginName = uniqueLoginName();
        Map<String, Object> extra = new HashMap<>();
        if (gender != null) extra.put("gender", gender);
        // Birth date is 1 March of YEAR minus the age, written as eight digits; for age 45 the
        // year part is YEAR - 45.
        if (age != null) extra.put("birthDay", (YEAR - age) + "0301");
        if (device != null) extra.put("deviceType", device);
        // register with extra fields returns the sign-up data node, from which the new id is
        // taken.
        String id = register(loginName, extra).get("userId").asText();
        // Statistics count customers by this column, so overwriting it with day plus time places
        // the customer on the chosen day and hour whatever the real clock is.
        jdbc().update("UPDATE T_CUSTOMER SET DATE_CREATED = ? WHERE CUSTOMER_ID = ?", day + " " + time, id);
        return id;
    }

    JsonNode get(String path, String token) {
        return call(HttpMethod.GET, path, null, token);
    }

    /** the five customers of the REST test on day d (one dormant, one archived) */
    void makeFive(LocalDate d) {
        // Three of the five land in hour 03 (two PC, one MOBILE), one at 15 on MOBILE_APP and one
        // at 23 with no device; ages are 25, 45, none, 75 and 5.
        make(d, "03:10:00", "MALE", 25, "PC");
        make(d, "03:40:00", "FEMALE", 45, "MOBILE");
        make(d, "15:00:00", "FEMALE", null, "MOBILE_APP");
        String dormant = make(d, "23:59:00", null, 75, null);
        String archived = make(d, "03:20:00", "MALE", 5, "PC");
        JdbcTemplate jdbc = jdbc();
        // The dormant customer also gets a dormant date at noon of the same day.
        jdbc.update("UPDATE T_CUSTOMER SET IS_DORMANT = true, DATE_DORMANT = ? WHERE CUSTOMER_ID = ?", d + " 12:00:00", dormant);
        jdbc.update("UPDATE T_CUSTOMER SET IS_ARCHIVED = true WHERE CUSTOMER_ID = ?", archived);
    }

    @Test
    void statisticsOverRestCountTheCustomersMade() {
        // Years from 2001 on, apart from the other tests' ranges.
        LocalDate d = randomDay(2001);
        makeFive(d);
        String admin = adminToken();
        // Two days: d-1 as the baseline and d with the five new customers.
        String range = "?dateAt=" + d.minusDays(1) + "&dateAtUntil=" + d;

        JsonNode daily = get("/customer/stat/daily" + range, admin).get("data");
        // One row per day, in date order, so index 1 is d.
        assertThat(daily).hasSize(2);
        assertThat(daily.get(1).get("dateAt").asText()).isEqualTo(d.toString());
        // Of the five made on d, all grows by 4 and active by 3, one fewer for the archived
        // customer and one fewer again for the dormant one; register counts all five and dormant
        // the one flagged.
        assertThat(daily.get(1).get("all").asInt() - daily.get(0).get("all").asInt()).isEqualTo(4);
        assertThat(daily.get(1).get("active").asInt() - daily.get(0).get("active").asInt()).isEqualTo(3);
        assertThat(daily.get(1).get("register").asInt()).isEqualTo(5);
        assertThat(daily.get(1).get("dormant").asInt()).isEqualTo(1);
        // the result is cached (key of the search and the current hour): a customer made now is not yet counted
        String hour = LocalDateTime.now().toString().substring(0, 13);
        make(d, "04:00:00", "MALE", 25, "PC");
        JsonNode cached = get("/customer/stat/daily" + range, admin).get("data");
        // Compared only when the clock is still in the same hour, since a new hour gives a new
        // cache key and the sixth customer would then be counted.
        if (hour.equals(LocalDateTime.now().toString().substring(0, 13))) assertThat(cached).isEqualTo(daily);

        // Months are given as yyyy-MM, the month before d and d's own month.
        String months = "?dateAt=" + d.minusMonths(1).toString().substring(0, 7) + "&dateAtUntil=" + d.toString().substring(0, 7);
        JsonNode monthly = get("/customer/stat/monthly" + months, admin).get("data");
        assertThat(monthly).hasSize(2);
        // Six customers on d by now, with the 04:00 one; all grows by 5, one fewer than register,
        // as on the daily view.
        assertThat(monthly.get(1).get("all").asInt() - monthly.get(0).get("all").asInt()).isEqualTo(5);
        assertThat(monthly.get(1).get("register").asInt()).isEqualTo(6);

        JsonNode ages = get("/customer/stat/age" + range, admin).get("data");
        JsonNode age = ages.get(1), before = ages.get(0);
        // Six made minus the archived one gives all 5: the two aged 25 in above20, 45 in above40,
        // 75 in above70, the one without birthday in unidentified; the archived five-year-old
        // leaves under10 at 0.
        for (String[] expected : new String[][]{{"all", "5"}, {"under10", "0"}, {"above20", "2"}, {"above40", "1"},
                {"above70", "1"}, {"unidentified", "1"}, {"above30", "0"}}) {
            assertThat(age.get(expected[0]).asInt() - before.get(expected[0]).asInt()).as(expected[0]).isEqualTo(Integer.parseInt(expected[1]));
        }

        JsonNode genders = get("/customer/stat/gender" + range, admin).get("data");
        JsonNode gender = genders.get(1), gBefore = genders.get(0);
        // Male 2 are the 25-year-olds made at 03:10 and 04:00 (the archived male not counted),
        // female 2, and the dormant customer without gender is unidentified.
        assertThat(gender.get("male").asInt() - gBefore.get("male").asInt()).isEqualTo(2);
        assertThat(gender.get("female").asInt() - gBefore.get("female").asInt()).isEqualTo(2);
        assertThat(gender.get("unidentified").asInt() - gBefore.get("unidentified").asInt()).isEqualTo(1);

        JsonNode register = get("/customer/stat/register/daily" + range, admin).get("data");
        // No customer of this test registered on d-1, so the baseline row is empty.
        assertThat(register.get(0).get("all").asInt()).isZero();
        // Registration counts include the archived customer: pc 3 is 03:10, 03:20 and 04:00, with
        // one each for MOBILE, MOBILE_APP and no device.
        assertThat(register.get(1).toString()).contains("\"all\":6", "\"pc\":3", "\"mobile\":1", "\"mobileApp\":1", "\"unidentified\":1");

        JsonNode hourly = get("/customer/stat/register/hourly?dateAt=" + d + "&dateAtUntil=" + d, admin).get("data");
        // One row per hour of the day, indexed by hour, with dateAt as a two-digit hour.
        assertThat(hourly).hasSize(24);
        assertThat(hourly.get(4).get("pc").asInt()).isEqualTo(1);
        // Hour 03 holds 03:10 PC, 03:20 PC and 03:40 MOBILE, giving all 3, pc 2, mobile 1.
        assertThat(hourly.get(3).toString()).contains("\"dateAt\":\"03\"", "\"all\":3", "\"pc\":2", "\"mobile\":1");
        assertThat(hourly.get(15).toString()).contains("\"all\":1", "\"mobileApp\":1");
        assertThat(hourly.get(23).toString()).contains("\"all\":1", "\"unidentified\":1");
        assertThat(hourly.get(0).get("all").asInt()).isZero();

        JsonNode registerMonthly = get("/customer/stat/register/monthly" + months, admin).get("data");
        assertThat(registerMonthly.get(1).toString()).contains("\"all\":6", "\"pc\":3", "\"mobile\":1");

        // a customer is refused, and a daily range over a month is refused
        String customer = uniqueLoginName();
        register(customer);
        JsonNode refused = get("/customer/stat/daily" + range, customerToken(customer));
        // A non-admin gets PERMISSION_DENIED and an empty `data`.
        assertThat(refused.get("error").get("type").asText()).isEqualTo("PERMISSION_DENIED");
        assertThat(refused.get("data")).isEmpty();
        // Two months is over the one-month limit for the daily views.
        JsonNode tooLong = get("/customer/stat/gender?dateAt=" + d.minusMonths(2) + "&dateAtUntil=" + d, admin);
        assertThat(tooLong.get("error").get("type").asText()).isEqualTo("LIMIT_ONE_MONTH_IN_DAILY_STAT");
    }

    @Test
    void statisticsThroughClientBean() {
        // Years from 2006 on, apart from the other tests' ranges.
        LocalDate d = randomDay(2006);
        make(d, "08:00:00", "FEMALE", 33, "MOBILE");
        make(d, "09:00:00", "MALE", 33, "PC");
        // Taken by bean name, since the bean named rcmCustomerStatClientService is the one under
        // test.
        var client = context.getBean("rcmCustomerStatClientService", CustomerStatClientService.class);
        var day = new CustomerDailyStatSearchForm().withDateAt(d.minusDays(1)).withDateAtUntil(d);

        // not signed in: refused
        assertThat(client.statCustomerDaily(day).getError().getType()).isEqualTo("NOT_SIGNED_IN");

        // Turns the admin's access token into an authentication, as a request filter would, and
        // puts it on this thread's context.
        var tokens = context.getBean(GatewayTokenAuthenticationService.class);
        SecurityContextHolder.getContext().setAuthentication(tokens.getAuthentication(adminToken()));
        // The finally block clears the context so later tests on this thread do not run as admin.
        try {
            var daily = client.statCustomerDaily(new CustomerDailyStatSearchForm().withDateAt(d.minusDays(1)).withDateAtUntil(d)).getData();
            // Both new customers are active, so all grows by 2, and register on d counts the same
            // 2.
            assertThat(daily.get(1).getAll() - daily.get(0).getAll()).isEqualTo(2);
            assertThat(daily.get(1).getRegister()).isEqualTo(2);

            var ages = client.statCustomerAges(new CustomerDailyStatSearchForm().withDateAt(d.minusDays(1)).withDateAtUntil(d)).getData();
            // Both customers are 33, so above30 grows by 2.
            assertThat(ages.get(1).getAbove30() - ages.get(0).getAbove30()).isEqualTo(2);

            var genders = client.statCustomerGenders(new CustomerDailyStatSearchForm().withDateAt(d.minusDays(1)).withDateAtUntil(d)).getData();
            assertThat(genders.get(1).getFemale() - genders.get(0).getFemale()).isEqualTo(1);
            assertThat(genders.get(1).getMale() - genders.get(0).getMale()).isEqualTo(1);

            String month = d.toString().substring(0, 7);
            // A range of one month gives a single row, at index 0.
            var monthly = client.statCustomerMonthly(new CustomerMonthlyStatSearchForm().withDateAt(month).withDateAtUntil(month)).getData();
            assertThat(monthly.get(0).getRegister()).isEqualTo(2);

            // A single-day range gives one row: one PC and one MOBILE.
            var register = client.statCustomerRegisterDaily(new CustomerDailyStatSearchForm().withDateAt(d).withDateAtUntil(d)).getData();
            assertThat(register.get(0).getPc()).isEqualTo(1);
            assertThat(register.get(0).getMobile()).isEqualTo(1);
        } finally {
            SecurityContextHolder.clearContext();
        }
    }

    @Test
    void createStatIfAbsentStoresOneRowPerDayAndResetRecounts() {
        // Years from 2011 on, apart from the other tests' ranges.
        LocalDate d = randomDay(2011);
        make(d, "10:00:00", "MALE", 25, "PC");
        String admin = adminToken();
        JdbcTemplate jdbc = jdbc();
        // Each pair holds the path after /customer/stat/ and the table the job writes.
        String[][] jobs = {{"age", "T_CUSTOMER_STAT_AGE"}, {"gender", "T_CUSTOMER_STAT_GENDER"}, {"register", "T_CUSTOMER_STAT_REGISTER"},
                {"register/device", "T_CUSTOMER_STAT_DEVICE"}, {"register/device-hour", "T_CUSTOMER_STAT_DEVICE_HOUR"}};

        for (int round = 0; round < 2; round++) {
            for (String[] job : jobs) {
                // dateAt is sent twice, as d and d+1, so every job fills both days in one call.
                JsonNode response = call(HttpMethod.POST, "/customer/stat/" + job[0] + "/create?dateAt=" + d + "&dateAt=" + d.plusDays(1), null, admin);
                // Success means the error field is absent or null.
                assertThat(response.path("error").isMissingNode() || response.get("error").isNull()).as(job[0] + response).isTrue();
            }
            // The second customer is made only after round one, so round two shows whether a
            // repeated call keeps or recomputes the rows.
            if (round == 0) make(d, "10:30:00", "FEMALE", 45, "MOBILE"); // made after the first count: the second call keeps the rows
            for (String[] job : jobs) {
                // The device-hour table keeps 24 rows per day, one per hour; the other tables keep
                // one.
                int perDay = job[1].endsWith("HOUR") ? 24 : 1;
                // After both rounds the counts per day are unchanged, so a second call without
                // reset adds no rows.
                assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM " + job[1] + " WHERE DATE_AT = ?", Integer.class, d.toString()))
                        .as(job[1]).isEqualTo(perDay);
                assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM " + job[1] + " WHERE DATE_AT = ?", Integer.class, d.plusDays(1).toString()))
                        .as(job[1]).isEqualTo(perDay);
            }
        }
        String registerSql = "SELECT STAT_REGISTER FROM T_CUSTOMER_STAT_REGISTER WHERE DATE_AT = ?";
        String deviceHourSql = "SELECT CONCAT(STAT_ALL, '/', STAT_PC, '/', STAT_MOBILE) FROM T_CUSTOMER_STAT_DEVICE_HOUR WHERE DATE_AT = ? AND HOUR_AT = '10'";
        // The stored values are still those of round one: register 1, one PC, and hour 10 reads
        // all/pc/mobile as 1/1/0, without the 10:30 MOBILE customer.
        assertThat(jdbc.queryForObject(registerSql, Integer.class, d.toString())).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT STAT_PC FROM T_CUSTOMER_STAT_DEVICE WHERE DATE_AT = ?", Integer.class, d.toString())).isEqualTo(1);
        assertThat(jdbc.queryForObject(deviceHourSql, String.class, d.toString())).isEqualTo("1/1/0");

        // reset (through the client bean): the rows are made anew with the counts of now, still one per day
        var client = context.getBean("rcmCustomerStatClientService", CustomerStatClientService.class);
        // With reset true and only d given, each job recomputes d's rows with the counts of now.
        assertThat(client.createRegisterStatIfAbsent(true, d.toString()).getError()).isNull();
        assertThat(client.createRegisterDeviceHourStatIfAbsent(true, d.toString()).getError()).isNull();
        assertThat(client.createAgeStatIfAbsent(true, d.toString()).getError()).isNull();
        assertThat(client.createGenderStatIfAbsent(true, d.toString()).getError()).isNull();
        assertThat(client.createRegisterDeviceStatIfAbsent(true, d.toString()).getError()).isNull();
        // Now register is 2 and hour 10 reads 2/1/1, and the hour table still has exactly 24 rows
        // for d.
        assertThat(jdbc.queryForObject(registerSql, Integer.class, d.toString())).isEqualTo(2);
        assertThat(jdbc.queryForObject(deviceHourSql, String.class, d.toString())).isEqualTo("2/1/1");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CUSTOMER_STAT_DEVICE_HOUR WHERE DATE_AT = ?", Integer.class, d.toString())).isEqualTo(24);
        assertThat(jdbc.queryForObject("SELECT STAT_MOBILE FROM T_CUSTOMER_STAT_DEVICE WHERE DATE_AT = ?", Integer.class, d.toString())).isEqualTo(1);
        // d+1 was counted in round one before the female customer existed and was not reset, so
        // d's recomputed female count exceeds it by one.
        assertThat(jdbc.queryForObject("SELECT STAT_FEMALE FROM T_CUSTOMER_STAT_GENDER WHERE DATE_AT = ?", Integer.class, d.toString()))
                .isEqualTo(jdbc.queryForObject("SELECT STAT_FEMALE FROM T_CUSTOMER_STAT_GENDER WHERE DATE_AT = ?", Integer.class, d.plusDays(1).toString()) + 1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CUSTOMER_STAT_AGE WHERE DATE_AT = ?", Integer.class, d.toString())).isEqualTo(1);
    }
}
