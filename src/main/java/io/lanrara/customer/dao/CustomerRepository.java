/*
 * Declares the customer data access used for lookups, dashboard statistics and dormancy batch
 * selection: single-customer finders use JPQL over the Customer entity, while the statistics and
 * dormancy methods run MySQL-flavoured native SQL over T_CUSTOMER, T_SECEDE_USER and
 * T_CUSTOMER_LOGIN_TRACE. The statistics queries share one pattern: a generated calendar of day
 * offsets is filtered to the requested range, and each calendar row is filled by correlated COUNT
 * subqueries. Dates are compared as formatted strings, so callers must pass range bounds in the
 * same zero-padded format the query produces. The two dormancy queries are paged, and each carries
 * a hand-written count query that must stay identical in its filter.
 */
package io.lanrara.customer.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerRoleXref;
import io.lanrara.customer.statistics.data.CustomerAgeStatistic;
import io.lanrara.customer.statistics.data.CustomerGenderStatistic;
import io.lanrara.customer.statistics.data.CustomerRegisterDevice;
import io.lanrara.customer.statistics.data.CustomerStatistic;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

/**
 * Spring Data derives the implementation at runtime; each :name placeholder binds to the method
 * argument of that name, so renaming an argument without renaming its placeholder breaks the
 * query.
 */
public interface CustomerRepository extends SimpleSearchRepository<Customer, String> {

  /**
   * Matches on lower-cased login names on both sides, so any casing of the input finds the row;
   * returns null when nothing matches, and if two stored names differ only in case the
   * single-result return makes Spring Data throw instead of picking one.
   */
  @Query("select c from Customer c where lower(c.loginName) = lower(:loginName)")
  Customer findCustomerByLoginNameIgnoreCase(String loginName);

  /**
   * Case-insensitive like the login lookup: both sides are lower-cased, null comes back for no
   * match, and more than one case-variant match fails rather than returning either row.
   */
  @Query("select c from Customer c where lower(c.emailAddress) = lower(:emailAddress)")
  Customer findCustomerByEmailAddressIgnoreCase(String emailAddress);

  /**
   * Returns the entity itself rather than an Optional, so a missing id yields null and callers
   * must check for it.
   */
  @Query("select c from Customer c where c.id = :customerId ")
  Customer findCustomerById(String customerId);

  /**
   * Loads the role link rows, not the roles, for one customer id; a customer with no roles gives
   * an empty list.
   */
  @Query("select xref from CustomerRoleXref xref where xref.customer.id = :customerId")
  List<CustomerRoleXref> getCustomerRoles(String customerId);

  /**
   * Daily series for a range given as yyyy-MM-dd strings: 'all' and 'active' use <= so they are
   * running totals up to each day, while 'register', 'dormant' and 'secede' use = on the first ten
   * characters of the timestamp, so they count only that day. The calendar is four cross-joined
   * digit tables, giving offsets 0 to 9999 days back from today (digits 3,2,0,1 give 3 + 20 + 0 +
   * 1000 = 1023 days back), so future days and days older than 9999 never appear even if inside
   * the range. The aliases are the names the rows expose to CustomerStatistic, so keep them in
   * step.
   */
  @Query(value =
      "SELECT T.N as 'dateAt' "
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false)) AS 'all'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND (IS_DORMANT IS NULL OR IS_DORMANT = false)) AS 'active'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 10) = T.N) AS 'register'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_DORMANT, 1, 10) = T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND (IS_DORMANT = true)) AS 'dormant'"
          + " , (SELECT COUNT(*) FROM T_SECEDE_USER WHERE SUBSTR(DATE_CREATED, 1, 10) = T.N) AS 'secede' "
          + " FROM "
          + " (SELECT DATE_FORMAT(DD.Date, '%Y-%m-%d') as N FROM ("
          + " SELECT curdate() - INTERVAL (a.a + (10 * b.a) + (100 * c.a) + (1000 * d.a)) DAY AS Date from (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as a"
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as b"
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as c"
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as d ) DD"
          + " WHERE DATE_FORMAT(DD.Date, '%Y-%m-%d') between :startDate and :untilDate "
          + " GROUP BY DATE_FORMAT(DD.Date, '%Y-%m-%d') ORDER BY N "
          + " )AS T ",
      nativeQuery = true)
  List<CustomerStatistic> getDailyCustomerStats(String startDate, String untilDate);

  /**
   * Monthly form of the daily series: the same day calendar is formatted as yyyy-MM and grouped,
   * collapsing about 30 days into one row, so the range bounds must be yyyy-MM strings; a
   * yyyy-MM-dd upper bound would still compare as text and could shift which months fall inside.
   * 'all' and 'active' count customers created in or before the month, while 'register', 'dormant'
   * and 'secede' match the first seven characters of their timestamp and so count only that month.
   */
  @Query(value =
      "SELECT T.N as 'dateAt' "
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false)) AS 'all'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND (IS_DORMANT IS NULL OR IS_DORMANT = false)) AS 'active'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 7) = T.N) AS 'register'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_DORMANT, 1, 7) = T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND (IS_DORMANT = true)) AS 'dormant'"
          + " , (SELECT COUNT(*) FROM T_SECEDE_USER WHERE SUBSTR(DATE_CREATED, 1, 7) = T.N) AS 'secede'"
          + " FROM "
          + " (SELECT DATE_FORMAT(DD.Date, '%Y-%m') as N "
          + " FROM ( "
          + " SELECT curdate() - INTERVAL (a.a + (10 * b.a) + (100 * c.a) + (1000 * d.a)) DAY AS Date "
          + " from (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as a "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as b "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as c "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as d "
          + " ) DD "
          + " WHERE DATE_FORMAT(DD.Date, '%Y-%m') between :dateAt and :dateAtUntil "
          + " GROUP BY DATE_FORMAT(DD.Date, '%Y-%m') " + " ORDER BY N "
          + " )AS T ",
      nativeQuery = true)
  List<CustomerStatistic> getMonthlyCustomerStats(String dateAt, String dateAtUntil);


  /**
   * Daily running totals of non-archived customers split by gender, each column cumulative up to
   * the row's day. 'unidentified' takes null plus any value other than MALE and FEMALE, so the
   * three splits add up to 'all'. Unlike the other series, the sort is applied to the outer result
   * by dateAt.
   */
  @Query(value =
      "SELECT T.N as 'dateAt' "
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false)) AS 'all'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND GENDER = 'MALE') AS 'male'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND GENDER = 'FEMALE') AS 'female'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND (GENDER is null or (GENDER <> 'MALE' and GENDER <> 'FEMALE'))) AS 'unidentified' "
          + " FROM "
          + " (SELECT DATE_FORMAT(DD.Date, '%Y-%m-%d') as N "
          + " FROM ( "
          + " SELECT curdate() - INTERVAL (a.a + (10 * b.a) + (100 * c.a) + (1000 * d.a)) DAY AS Date "
          + " from (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as a "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as b "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as c "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as d "
          + " ) DD "
          + " WHERE DATE_FORMAT(DD.Date, '%Y-%m-%d') between :dateAt and :dateAtUntil "
          + " GROUP BY DATE_FORMAT(DD.Date, '%Y-%m-%d') " + " )AS T " + " ORDER BY dateAt;",
      nativeQuery = true)
  List<CustomerGenderStatistic> getCustomerGenderStats(String dateAt, String dateAtUntil);

  /**
   * Daily running totals of non-archived customers split into ten-year bands. The band is
   * FLOOR((current year - birth year) / 10) * 10, for example a year difference of 27 gives 2.7,
   * floored to 2, so 20 and the above20 column. The year comes from now(), not from the row's day,
   * so every row buckets customers by their age today, and only calendar years are subtracted,
   * ignoring whether the birthday has passed. The last band uses >= 70 so all older customers land
   * in it; a null birth_day falls in 'unidentified' instead.
   */
  @Query(value =
      "SELECT T.N as 'dateAt'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false)) AS 'all'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 = 0) AS 'under10'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 = 10) AS 'above10'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 = 20) AS 'above20'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 = 30) AS 'above30'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 = 40) AS 'above40'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 = 50) AS 'above50'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 = 60) AS 'above60'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND FLOOR((date_format(now(), '%Y') - SUBSTR(birth_day, 1, 4))/10)*10 >= 70) AS 'above70'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') <= T.N and (IS_ARCHIVED IS NULL OR IS_ARCHIVED = false) AND birth_day is null) AS 'unidentified'"
          + " FROM "
          + " (SELECT DATE_FORMAT(DD.Date, '%Y-%m-%d') as N "
          + " FROM ( "
          + " SELECT curdate() - INTERVAL (a.a + (10 * b.a) + (100 * c.a) + (1000 * d.a)) DAY AS Date "
          + " from (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as a "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as b "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as c "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as d "
          + " ) DD "
          + " WHERE DATE_FORMAT(DD.Date, '%Y-%m-%d') between :dateAt and :dateAtUntil "
          + " GROUP BY DATE_FORMAT(DD.Date, '%Y-%m-%d') " + " ORDER BY N "
          + " )AS T ", nativeQuery = true)
  List<CustomerAgeStatistic> getCustomerAgeStats(String dateAt, String dateAtUntil);

  /**
   * Per-day registration counts by device, each matching the creation day exactly rather than
   * accumulating, and with no archived filter, so archived customers still count on the day they
   * registered. 'unidentified' covers a null DEVICE_TYPE as well as the literal UNIDENTIFIED; a
   * device value outside the listed four is counted only in 'all'.
   */
  @Query(value =
      "SELECT T.N as 'dateAt'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 10) = T.N) AS 'all'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 10) = T.N AND DEVICE_TYPE = 'PC') AS 'pc'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 10) = T.N AND DEVICE_TYPE = 'MOBILE') AS 'mobile'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 10) = T.N AND DEVICE_TYPE = 'MOBILE_APP') AS 'mobileApp'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 10) = T.N AND (DEVICE_TYPE is null or DEVICE_TYPE = 'UNIDENTIFIED' )) AS 'unidentified'"
          + " FROM "
          + " (SELECT DATE_FORMAT(DD.Date, '%Y-%m-%d') as N "
          + " FROM ( "
          + " SELECT curdate() - INTERVAL (a.a + (10 * b.a) + (100 * c.a) + (1000 * d.a)) DAY AS 'Date' "
          + " from (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as a "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as b "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as c "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as d "
          + " ) DD"
          + " WHERE DATE_FORMAT(DD.Date, '%Y-%m-%d') between :dateAt and :dateAtUntil"
          + " GROUP BY DATE_FORMAT(DD.Date, '%Y-%m-%d') " + " ORDER BY N "
          + " )AS T ", nativeQuery = true)
  List<CustomerRegisterDevice> getCustomerRegisterDailyStats(String dateAt, String dateAtUntil);

  /**
   * Registrations by hour of day summed over the whole date range, not per day: characters 12-13
   * of DATE_CREATED are taken as the hour, and here dateAt holds that two-digit hour label rather
   * than a date. The fixed list '00' to '23' is left-joined so every hour yields a row, with a
   * zero total when nobody registered then. The inner grouping maps a null device to UNIDENTIFIED
   * and leaves one row per hour and device, so MAX(IF(...)) pivots that single count into its
   * column while SUM adds every device for 'all'. For example, hour 09 with PC 4 and MOBILE 2
   * gives all 6, pc 4, mobile 2 and 0 elsewhere.
   */
  @Query(value =
          "SELECT HOUR_AT as 'dateAt' "
                  + " , SUM(TOTAL) AS 'all'"
                  + " , MAX(IF(DEVICE_TYPE = 'PC', TOTAL, 0)) AS 'pc'"
                  + " , MAX(IF(DEVICE_TYPE = 'MOBILE', TOTAL, 0)) AS 'mobile'"
                  + " , MAX(IF(DEVICE_TYPE = 'MOBILE_APP', TOTAL, 0)) AS 'mobileApp'"
                  + " , MAX(IF(DEVICE_TYPE = 'UNIDENTIFIED', TOTAL, 0)) AS 'unidentified' "
                  + " FROM"
                  + "( "
                  + " SELECT SS.HOUR_AT, SS.DEVICE_TYPE, SS.TOTAL "
                  + " FROM "
                  + " ( "
                  + " SELECT if(LENGTH(T.N) = 1, LPAD(T.N, 2, '0'), T.N) AS HOUR_AT, COALESCE(S.DEVICE_TYPE, '') AS DEVICE_TYPE, COALESCE(S.TOTAL, 0) AS TOTAL"
                  + " FROM "
                  + " (SELECT '00' as N union all select '01' union all select '02' union all select '03' union all select"
                  + " '04' union all select '05' union all select '06' union all select '07' union all select '08' union all select '09' union all select"
                  + " '10' union all select '11' union all select '12' union all select '13' union all select '14' union all select '15' union all select"
                  + " '16' union all select '17' union all select '18' union all select '19' union all select '20' union all select '21' union all"
                  + " select '22' union all select '23' from dual) AS T "
                  + " LEFT JOIN "
                  + " (SELECT SUBSTR(DATE_CREATED, 12, 2) AS HOUR_AT, COALESCE(DEVICE_TYPE, 'UNIDENTIFIED') as DEVICE_TYPE, COUNT(*) as TOTAL"
                  + " FROM T_CUSTOMER "
                  + " WHERE DATE_FORMAT(DATE_CREATED, '%Y-%m-%d') between :dateAt and :dateAtUntil "
                  + " GROUP BY HOUR_AT, DEVICE_TYPE "
                  + " ) S "
                  + " ON T.N = S.HOUR_AT "
                  + " ) SS"
                  + ") STAT "
                  + " GROUP BY dateAt",
          nativeQuery = true)
  List<CustomerRegisterDevice> getCustomerRegisterHourlyStats(String dateAt, String dateAtUntil);

  /**
   * Monthly registration counts by device, matching the first seven characters of DATE_CREATED to
   * each yyyy-MM calendar row, so the bounds must also be yyyy-MM. Each month stands alone rather
   * than accumulating, and like the daily form it neither excludes archived customers nor assigns
   * unlisted device values to any column but 'all'.
   */
  @Query(value =
          "SELECT T.N as 'dateAt'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 7) = T.N) AS 'all'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 7) = T.N AND DEVICE_TYPE = 'PC') AS 'pc'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 7) = T.N AND DEVICE_TYPE = 'MOBILE') AS 'mobile'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 7) = T.N AND DEVICE_TYPE = 'MOBILE_APP') AS 'mobileApp'"
          + " , (SELECT COUNT(*) FROM T_CUSTOMER WHERE SUBSTR(DATE_CREATED, 1, 7) = T.N AND (DEVICE_TYPE is null or DEVICE_TYPE = 'UNIDENTIFIED' )) AS 'unidentified'"
          + " FROM "
          + " (SELECT DATE_FORMAT(DD.Date, '%Y-%m') as N "
          + " FROM ( "
          + " SELECT curdate() - INTERVAL (a.a + (10 * b.a) + (100 * c.a) + (1000 * d.a)) DAY AS Date "
          + " from (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as a "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as b "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as c "
          + " cross join (select 0 as a union all select 1 union all select 2 union all select 3 union all select 4 union all select 5 union all select 6 union all select 7 union all select 8 union all select 9) as d "
          + " ) DD"
          + " WHERE DATE_FORMAT(DD.Date, '%Y-%m') between :dateAt and :dateAtUntil"
          + " GROUP BY DATE_FORMAT(DD.Date, '%Y-%m') " + " ORDER BY N "
          + " )AS T ", nativeQuery = true)
  List<CustomerRegisterDevice> getCustomerRegisterMonthlyStats(String dateAt, String dateAtUntil);

  /**
   * Selects live customers, active or unset, not archived and not yet dormant, whose most recent
   * successful login falls exactly on dateUntil. The innermost query takes each user's latest
   * successful login time; the tuple IN keeps only trace rows equal to that latest success, and
   * the first ten characters of its timestamp must equal the date. A customer who logged in
   * successfully after that day, or whose last success was before it, is not returned. The count
   * query repeats the same filter so page totals match the content, and both must change together.
   */
  @Query(value =
          "select * from T_CUSTOMER "
              + " where (is_active is null or is_active = true) "
              + "   and (is_archived is null or is_archived = false) " + "   and (is_dormant is null or is_dormant = false) "
              + "  and customer_id    " + " in (select user_id "
              + "          from T_CUSTOMER_LOGIN_TRACE "
              + "         where (user_id, date_created, is_success) " + "           in"
              + " (select user_id, max(date_created) as date_created, is_success "
              + "                  from T_CUSTOMER_LOGIN_TRACE " + "                 where is_success = true "
              + "                 group by user_id) " + "          and substring(date_created, 1, 10) = :dateUntil "
              + "        order by date_created" + ")",
          countQuery =
                  "select count(*) from T_CUSTOMER "
                      + " where (is_active is null or is_active = true) "
                      + "   and (is_archived is null or is_archived = false) " + "   and (is_dormant is null or is_dormant = false) "
                      + "  and customer_id    " + " in (select user_id "
                      + "          from T_CUSTOMER_LOGIN_TRACE "
                      + "         where (user_id, date_created, is_success) " + "           in"
                      + " (select user_id, max(date_created) as date_created, is_success "
                      + "                  from T_CUSTOMER_LOGIN_TRACE " + "                 where is_success = true "
                      + "                 group by user_id) " + "          and substring(date_created, 1, 10) = :dateUntil "
                      + "        order by date_created" + ")",
          nativeQuery = true)
  Page<Customer> getDormantCustomerTargets(LocalDate dateUntil, Pageable pageable);

  /**
   * Same last-successful-login-on-dateUntil rule as the dormancy targets, but applied to customers
   * already marked dormant and not archived, and without checking is_active. Paging again depends
   * on the count query keeping the identical filter.
   */
  @Query(value =
          "select * from T_CUSTOMER "
                  + " where (is_archived is null or is_archived = false) " + "   and (is_dormant = true) "
                  + "  and customer_id    " + " in (select user_id "
                  + "          from T_CUSTOMER_LOGIN_TRACE "
                  + "         where (user_id, date_created, is_success) " + "           in"
                  + " (select user_id, max(date_created) as date_created, is_success "
                  + "                  from T_CUSTOMER_LOGIN_TRACE " + "                 where is_success = true "
                  + "                 group by user_id) " + "          and substring(date_created, 1, 10) = :dateUntil "
                  + "        order by date_created" + ")",
          countQuery =
                  "select count(*) from T_CUSTOMER "
                          + " where (is_archived is null or is_archived = false) " + "   and (is_dormant = true) "
                          + "  and customer_id    " + " in (select user_id "
                          + "          from T_CUSTOMER_LOGIN_TRACE "
                          + "         where (user_id, date_created, is_success) " + "           in"
                          + " (select user_id, max(date_created) as date_created, is_success "
                          + "                  from T_CUSTOMER_LOGIN_TRACE " + "                 where is_success = true "
                          + "                 group by user_id) " + "          and substring(date_created, 1, 10) = :dateUntil "
                          + "        order by date_created" + ")",
          nativeQuery = true)
  Page<Customer> getDormantCustomerSecedeTargets(LocalDate dateUntil, Pageable pageable);

  /**
   * Looks up a customer by the identifier held in externalId; returns null when absent, and more
   * than one match makes the single-result call fail.
   */
  @Query("select c from Customer c where c.externalId = :externalId ")
  Customer findCustomerByExternalId(String externalId);
}
