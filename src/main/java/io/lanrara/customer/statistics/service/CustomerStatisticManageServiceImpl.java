/*
 * Answers administrator queries for customer statistics, and triggers creation of stored statistic
 * rows. Each read method first fills default dates into its search form, then requires an admin
 * user. It then looks in a two-level cache, where the outer key is the method name and the inner
 * key comes from the form. On a miss it asks CustomerStatisticService for rows, converts them to
 * DTOs in a single-page list, and stores the result through putCacheIfNeeded. Failures are turned
 * into an error on the returned response instead of being thrown. getDailyStats is a separate
 * helper that keeps asking a FetchDailyStats callback until every day in a range has a row.
 */
package io.lanrara.customer.statistics.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.statistic.data.StatisticCache;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateUtil;
import io.lanrara.common.util.YearMonthUtil;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.dao.CustomerDao;
import io.lanrara.customer.statistics.data.CustomerAgeStatDTO;
import io.lanrara.customer.statistics.data.CustomerAgeStatistic;
import io.lanrara.customer.statistics.data.CustomerDailyStatDTO;
import io.lanrara.customer.statistics.data.CustomerDailyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerGenderStatDTO;
import io.lanrara.customer.statistics.data.CustomerGenderStatistic;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatDTO;
import io.lanrara.customer.statistics.data.CustomerMonthlyStatSearchForm;
import io.lanrara.customer.statistics.data.CustomerRegisterDevice;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.customer.statistics.data.CustomerStatistic;
import io.lanrara.customer.statistics.data.DailyStatistic;
import io.lanrara.customer.statistics.service.exception.CustomerStatErrorType;
import io.lanrara.customer.statistics.service.exception.CustomerStatException;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import javax.cache.Cache;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean under an explicit name, and built through constructor injection of
 * the three collaborators below.
 */
@Service("rcmCustomerStatisticManageService")
public class CustomerStatisticManageServiceImpl implements CustomerStatisticManageService {

    protected final CustomerDao dao;

    /**
     * Supplies every statistic query and every create...IfAbsent call made by this class.
     */
    protected final CustomerStatisticService service;

    /**
     * Provides the named cache that getCache looks up or creates on first use.
     */
    protected final LocalCacheManager localCacheManager;

    /**
     * Holds the shared cache once getCache has resolved it. Code here always reads it through
     * getCache, never directly, so the first access fills it.
     */
    protected Cache<String, StatisticCache> cache;

    public CustomerStatisticManageServiceImpl(
            final CustomerDao dao, final CustomerStatisticService service, final LocalCacheManager localCacheManager
    ) {
        this.dao = dao;
        this.service = service;
        this.localCacheManager = localCacheManager;
    }

    /**
     * Resolves the cache lazily. It reuses an existing cache named customer-statistic-data, or
     * creates one with the given sizing arguments. It then keeps the result in the field, so later
     * calls skip the manager entirely.
     */
    public Cache<String, StatisticCache> getCache() {
        if (this.cache == null) {
            Cache<String, StatisticCache> cache = this.localCacheManager.getCache("customer-statistic-data");
            if (cache == null) {
                cache = this.localCacheManager.createCache(
                        "customer-statistic-data", 300, 100, String.class, StatisticCache.class
                );
            }
            this.cache = cache;
        }
        return this.cache;
    }

    @Override
    public ResponseListData<CustomerDailyStatDTO, CustomerDailyStatSearchForm> statCustomerDaily(
            final CustomerDailyStatSearchForm searchForm
    ) {
        final ResponseListWrapper<CustomerDailyStatDTO, CustomerDailyStatSearchForm> listWrapper =
                new ResponseListWrapper<>(searchForm);
        try {
            // Runs before the cache key is read, so a form left without dates is cached under its
            // filled-in defaults. A range over the limit throws here and becomes the response
            // error.
            this.validateDailySearchForm(searchForm);

            // The returned user is ignored. The call sits ahead of any cache or data access, so an
            // exception it raises stops the request and ends up as the response error.
            UserServiceHelper.getCurrentUser(SiteType.ADMIN);

            final String cacheKey = "statCustomerDaily";
            // The inner key comes from the form, so two requests with the same range share one
            // cached entry under the statCustomerDaily outer key.
            final String cacheItemKey = searchForm.getCacheKey();

            List<CustomerStatistic> list = null;
            boolean hitCache = false;
            // The outer entry is a StatisticCache that groups items for this one method. A missing
            // outer entry, or a missing inner item, both leave list null and fall through to the
            // service query.
            if (this.getCache().containsKey(cacheKey)) {
                Object cacheItem = this.getCache().get(cacheKey).get(cacheItemKey);
                if (cacheItem != null) {
                    // 기존 데이터 캐시가 있으면 로딩
                    list = (List<CustomerStatistic>) cacheItem;
                    hitCache = true;
                }
            }

            // 기존 캐시 데이터가 없으므로 새로 조회
            if (list == null) {

                final String dateAt = searchForm.getDateAt().toString();
                final String dateAtUntil = searchForm.getDateAtUntil().toString();

                final List<CustomerStatistic> dailyStats = this.service.getDailyRegisterStats(dateAt, dateAtUntil);
                list = new ArrayList<>();
                // emptyIfNull lets a null service result become an empty list, which the check
                // below turns into NO_DATA.
                for (final CustomerStatistic stat : CollectionUtils.emptyIfNull(dailyStats)) {
                    list.add(stat);
                }
            }

            // Throwing here, inside the try, makes an empty result an error response. Because this
            // comes before putCacheIfNeeded, an empty result is never cached.
            if (CollectionUtils.isEmpty(list)) {
                throw new CustomerStatException(CustomerStatErrorType.NO_DATA);
            }

            listWrapper.setTotalCount(list.size());
            // No paging is done: the whole list is reported as one page, with the total count
            // equal to the list size.
            listWrapper.setTotalPage(1L);

            for (final CustomerStatistic stat : CollectionUtils.emptyIfNull(list)) {
                listWrapper.addListItem(new CustomerDailyStatDTO(stat));
            }

            // Stores the DTO list just built for the response. The hitCache flag stops a result
            // that was itself read from the cache from being written again.
            this.putCacheIfNeeded(listWrapper.getList(), cacheKey, cacheItemKey, hitCache);

        } catch (final Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    /**
     * Writes a freshly queried item into the method's StatisticCache, creating the container on
     * first use. The existing container is put back after being changed, so the update is stored
     * even when the cache hands out copies.
     */
    private void putCacheIfNeeded(final Object cacheItem, final String cacheKey, final String cacheItemKey, final boolean hitCache) {
        if (!hitCache) {
            // 새로 조회된 항목을 저장
            if (this.getCache().containsKey(cacheKey)) {
                StatisticCache cache = this.getCache().get(cacheKey);
                cache.put(cacheItemKey, cacheItem, 5);
                this.getCache().put(cacheKey, cache);
            } else {
                this.getCache().put(cacheKey, new StatisticCache().put(cacheItemKey, cacheItem, 5));
            }
        }
    }

    /**
     * Fills in missing dates and enforces the range limit. With no dates given, the range runs
     * from seven days ago until today. With only a start given, the end becomes the start plus
     * seven days. An end given without a start is kept as it is, and only the start gets the
     * seven-days-ago default.
     */
    private void validateDailySearchForm(final CustomerDailyStatSearchForm searchForm) throws CustomerStatException {
        if (searchForm.getDateAt() == null) {
            searchForm.setDateAt(LocalDate.now().minusDays(7L));
        }
        if (searchForm.getDateAtUntil() == null) {
            searchForm.setDateAtUntil(searchForm.getDateAt().plusDays(7L));
        }

        // Rejects only an end strictly after start plus one month plus one day. isBefore is
        // strict, so an end exactly on that bound passes. For example, a start on the 10th allows
        // an end up to the 11th of the next month.
        if (searchForm.getDateAt().plusMonths(1L).plusDays(1L).isBefore(searchForm.getDateAtUntil())) {
            throw new CustomerStatException(CustomerStatErrorType.LIMIT_ONE_MONTH_IN_DAILY_STAT);
        }
    }

    @Override
    public ResponseListData<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> statCustomerMonthly(
            final CustomerMonthlyStatSearchForm searchForm
    ) {
        // Unlike the other read methods, this defaulting runs before the try block. An exception
        // raised here reaches the caller directly instead of becoming an error on the response.
        this.validateMonthlySearchForm(searchForm);

        final ResponseListWrapper<CustomerMonthlyStatDTO, CustomerMonthlyStatSearchForm> listWrapper =
                new ResponseListWrapper<>(searchForm);
        try {

            UserServiceHelper.getCurrentUser(SiteType.ADMIN);

            final String cacheKey = "statCustomerMonthly";
            final String cacheItemKey = searchForm.getCacheKey();

            List<CustomerStatistic> list = null;
            boolean hitCache = false;
            if (this.getCache().containsKey(cacheKey)) {
                Object cacheItem = this.getCache().get(cacheKey).get(cacheItemKey);
                if (cacheItem != null) {
                    // 기존 데이터 캐시가 있으면 로딩
                    list = (List<CustomerStatistic>) cacheItem;
                    hitCache = true;
                }
            }

            // 기존 캐시 데이터가 없으므로 새로 조회
            if (list == null) {

                // The form's date strings are turned into year-month text before querying, so the
                // service always receives month-level bounds.
                final String dateAtMonth = YearMonthUtil.parse(searchForm.getDateAt()).toString();
                final String dateAtUntilMonth = YearMonthUtil.parse(searchForm.getDateAtUntil()).toString();
                final List<CustomerStatistic> monthlyStats = this.service.getMonthlyRegisterStats(dateAtMonth, dateAtUntilMonth);
                list = new ArrayList<>();
                for (final CustomerStatistic stat : CollectionUtils.emptyIfNull(monthlyStats)) {
                    list.add(stat);
                }
            }

            if (CollectionUtils.isEmpty(list)) {
                throw new CustomerStatException(CustomerStatErrorType.NO_DATA);
            }

            listWrapper.setTotalCount(list.size());
            listWrapper.setTotalPage(1L);

            for (final CustomerStatistic stat : CollectionUtils.emptyIfNull(list)) {
                listWrapper.addListItem(new CustomerMonthlyStatDTO(stat));
            }

            this.putCacheIfNeeded(listWrapper.getList(), cacheKey, cacheItemKey, hitCache);

        } catch (final Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    /**
     * With no start month, the start is set to three months before the current month. With no end
     * month, the end becomes the start plus three months. The end is read back through
     * getYearMonthAt, so the start default must be applied first. With neither month given, the
     * range runs from three months ago to the current month.
     */
    private void validateMonthlySearchForm(final CustomerMonthlyStatSearchForm searchForm) {
        if (searchForm.getYearMonthAt() == null) {
            searchForm.setDateAt(YearMonth.now().minusMonths(3L).toString());
        }
        if (searchForm.getYearMonthAtUntil() == null) {
            searchForm.setDateAtUntil(
                    searchForm.getYearMonthAt().plusMonths(3L).toString()
            );
        }
    }

    @Override
    public ResponseListData<CustomerAgeStatDTO, CustomerDailyStatSearchForm> statCustomerAges(
            final CustomerDailyStatSearchForm searchForm
    ) {
        final ResponseListWrapper<CustomerAgeStatDTO, CustomerDailyStatSearchForm> listWrapper =
                new ResponseListWrapper<>(searchForm);
        try {
            // The age query shares the daily form, so the same seven-day defaults and the
            // one-month cap apply here.
            this.validateDailySearchForm(searchForm);

            UserServiceHelper.getCurrentUser(SiteType.ADMIN);

            // Each read method uses its own outer key, so age, gender and registration results
            // with the same form key never collide.
            final String cacheKey = "statCustomerAges";
            final String cacheItemKey = searchForm.getCacheKey();

            List<CustomerAgeStatistic> list = null;
            boolean hitCache = false;
            if (this.getCache().containsKey(cacheKey)) {
                Object cacheItem = this.getCache().get(cacheKey).get(cacheItemKey);
                if (cacheItem != null) {
                    // 기존 데이터 캐시가 있으면 로딩
                    list = (List<CustomerAgeStatistic>) cacheItem;
                    hitCache = true;
                }
            }

            // 기존 캐시 데이터가 없으므로 새로 조회
            if (list == null) {

                final String dateAt = searchForm.getDateAt().toString();
                final String dateAtUntil = searchForm.getDateAtUntil().toString();

                final List<CustomerAgeStatistic> ageStats = this.service.getCustomerAgeStats(dateAt, dateAtUntil);
                list = new ArrayList<>();
                for (final CustomerAgeStatistic stat : CollectionUtils.emptyIfNull(ageStats)) {
                    list.add(stat);
                }
            }

            if (CollectionUtils.isEmpty(list)) {
                throw new CustomerStatException(CustomerStatErrorType.NO_DATA);
            }

            listWrapper.setTotalCount(list.size());
            listWrapper.setTotalPage(1L);

            for (final CustomerAgeStatistic stat : CollectionUtils.emptyIfNull(list)) {
                listWrapper.addListItem(new CustomerAgeStatDTO(stat));
            }

            this.putCacheIfNeeded(listWrapper.getList(), cacheKey, cacheItemKey, hitCache);

        } catch (final Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    @Override
    public ResponseListData<CustomerGenderStatDTO, CustomerDailyStatSearchForm> statCustomerGenders(
            final CustomerDailyStatSearchForm searchForm
    ) {
        final ResponseListWrapper<CustomerGenderStatDTO, CustomerDailyStatSearchForm> listWrapper =
                new ResponseListWrapper<>(searchForm);
        try {
            // Same flow as the age statistics, differing only in the outer cache key, the service
            // call and the DTO type.
            this.validateDailySearchForm(searchForm);

            UserServiceHelper.getCurrentUser(SiteType.ADMIN);

            final String cacheKey = "statCustomerGenders";
            final String cacheItemKey = searchForm.getCacheKey();

            List<CustomerGenderStatistic> list = null;
            boolean hitCache = false;
            if (this.getCache().containsKey(cacheKey)) {
                Object cacheItem = this.getCache().get(cacheKey).get(cacheItemKey);
                if (cacheItem != null) {
                    // 기존 데이터 캐시가 있으면 로딩
                    list = (List<CustomerGenderStatistic>) cacheItem;
                    hitCache = true;
                }
            }

            // 기존 캐시 데이터가 없으므로 새로 조회
            if (list == null) {

                final String dateAt = searchForm.getDateAt().toString();
                final String dateAtUntil = searchForm.getDateAtUntil().toString();

                final List<CustomerGenderStatistic> genderStats = this.service.getCustomerGenderStats(dateAt, dateAtUntil);
                list = new ArrayList<>();
                for (final CustomerGenderStatistic stat : CollectionUtils.emptyIfNull(genderStats)) {
                    list.add(stat);
                }
            }

            if (CollectionUtils.isEmpty(list)) {
                throw new CustomerStatException(CustomerStatErrorType.NO_DATA);
            }

            listWrapper.setTotalCount(list.size());
            listWrapper.setTotalPage(1L);

            for (final CustomerGenderStatistic stat : CollectionUtils.emptyIfNull(list)) {
                listWrapper.addListItem(new CustomerGenderStatDTO(stat));
            }

            this.putCacheIfNeeded(listWrapper.getList(), cacheKey, cacheItemKey, hitCache);

        } catch (final Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    @Override
    public ResponseListData<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterDaily(
            final CustomerDailyStatSearchForm searchForm
    ) {
        final ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> listWrapper =
                new ResponseListWrapper<>(searchForm);
        try {
            this.validateDailySearchForm(searchForm);

            UserServiceHelper.getCurrentUser(SiteType.ADMIN);

            final String cacheKey = "statCustomerRegisterDaily";
            final String cacheItemKey = searchForm.getCacheKey();

            List<CustomerRegisterDevice> list = null;
            boolean hitCache = false;
            if (this.getCache().containsKey(cacheKey)) {
                Object cacheItem = this.getCache().get(cacheKey).get(cacheItemKey);
                if (cacheItem != null) {
                    // 기존 데이터 캐시가 있으면 로딩
                    list = (List<CustomerRegisterDevice>) cacheItem;
                    hitCache = true;
                }
            }

            // 기존 캐시 데이터가 없으므로 새로 조회
            if (list == null) {

                final String dateAt = searchForm.getDateAt().toString();
                final String dateAtUntil = searchForm.getDateAtUntil().toString();

                // Registration rows here are per-device rows, and each row is wrapped in
                // CustomerRegisterStatDTO.
                final List<CustomerRegisterDevice> dailyStats = this.service.getDailyRegisterDeviceStats(dateAt, dateAtUntil);
                list = new ArrayList<>();
                for (final CustomerRegisterDevice stat : CollectionUtils.emptyIfNull(dailyStats)) {
                    list.add(stat);
                }
            }

            if (CollectionUtils.isEmpty(list)) {
                throw new CustomerStatException(CustomerStatErrorType.NO_DATA);
            }

            listWrapper.setTotalCount(list.size());
            listWrapper.setTotalPage(1L);

            for (final CustomerRegisterDevice stat : CollectionUtils.emptyIfNull(list)) {
                listWrapper.addListItem(new CustomerRegisterStatDTO(stat));
            }

            this.putCacheIfNeeded(listWrapper.getList(), cacheKey, cacheItemKey, hitCache);

        } catch (final Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    /**
     * Returns rows for every day from dateAt to dateAtUntil, inclusive. Missing days are created
     * through the callback, and the rows are read again until the count matches. The expected
     * count is the day difference plus one: a range from the 1st to the 7th gives a difference of
     * 6, so 7 rows are expected. A non-null overrideTotalCount replaces that number.
     */
    protected List getDailyStats(final LocalDate dateAt, final LocalDate dateAtUntil, final Integer overrideTotalCount, final FetchDailyStats fetchDailyStats) {
        int totalCount = LocalDateUtil.getDaysDifference(dateAt, dateAtUntil) + 1;
        if (overrideTotalCount != null) {
            totalCount = overrideTotalCount;
        }

        List<DailyStatistic> stats = fetchDailyStats.getDailyStats(dateAt.toString(), dateAtUntil.toString());
        // Repeats while the read returns null or a row count other than totalCount. Each pass asks
        // only for the dates still missing, and then reads the whole range again.
        while (stats == null || stats.size() != totalCount) {
            final List<String> betweenDates = LocalDateUtil.getBetweenDatesToString(dateAt, dateAtUntil);
            if (stats != null) {
                for (final DailyStatistic stat : stats) {
                    // Removes every date that already has a row. What remains is exactly the list
                    // of days that process must create.
                    betweenDates.remove(stat.getDateAt());
                }
            }

            fetchDailyStats.process(betweenDates);

            stats = fetchDailyStats.getDailyStats(dateAt.toString(), dateAtUntil.toString());
        }

        final List list = new ArrayList();
        for (DailyStatistic stat : stats) {
            // Each row passes through morphEntity before it is added, letting the callback adjust
            // rows on their way out.
            fetchDailyStats.morphEntity(stat);
            list.add(stat);
        }
        return list;
    }

    /**
     * Callback used by getDailyStats. It reads stored rows for a date range, creates rows for a
     * list of date strings, and adjusts each row before the rows are returned.
     */
    public static interface FetchDailyStats {

        List<DailyStatistic> getDailyStats(String dateAt, String dateAtUntil);

        void process(List<String> betweenDates);

        void morphEntity(DailyStatistic stat);
    }

    @Override
    public ResponseListData<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> statCustomerRegisterHourly(
            final CustomerDailyStatSearchForm searchForm
    ) {
        final ResponseListWrapper<CustomerRegisterStatDTO, CustomerDailyStatSearchForm> listWrapper =
                new ResponseListWrapper<>(searchForm);
        try {
            this.validateDailySearchForm(searchForm);

            UserServiceHelper.getCurrentUser(SiteType.ADMIN);

            // The hourly statistics share the daily form and its range limits, but use their own
            // outer cache key.
            final String cacheKey = "statCustomerRegisterHourly";
            final String cacheItemKey = searchForm.getCacheKey();

            List<CustomerRegisterDevice> list = null;
            boolean hitCache = false;
            if (this.getCache().containsKey(cacheKey)) {
                Object cacheItem = this.getCache().get(cacheKey).get(cacheItemKey);
                if (cacheItem != null) {
                    // 기존 데이터 캐시가 있으면 로딩
                    list = (List<CustomerRegisterDevice>) cacheItem;
                    hitCache = true;
                }
            }

            // 기존 캐시 데이터가 없으므로 새로 조회
            if (list == null) {

                final String dateAt = searchForm.getDateAt().toString();
                final String dateAtUntil = searchForm.getDateAtUntil().toString();
                final List<CustomerRegisterDevice> hourlyStats = this.service.getCustomerRegisterHourlyStats(dateAt, dateAtUntil);
                list = new ArrayList<>();
                for (final CustomerRegisterDevice stat : CollectionUtils.emptyIfNull(hourlyStats)) {
                    list.add(stat);
                }
            }

            if (CollectionUtils.isEmpty(list)) {
                throw new CustomerStatException(CustomerStatErrorType.NO_DATA);
            }

            listWrapper.setTotalCount(list.size());
            listWrapper.setTotalPage(1L);

            for (final CustomerRegisterDevice stat : CollectionUtils.emptyIfNull(list)) {
                listWrapper.addListItem(new CustomerRegisterStatDTO(stat));
            }

            this.putCacheIfNeeded(listWrapper.getList(), cacheKey, cacheItemKey, hitCache);
        } catch (final Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    @Override
    public ResponseListData<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> statCustomerRegisterMonthly(
            final CustomerMonthlyStatSearchForm searchForm
    ) {
        final ResponseListWrapper<CustomerRegisterStatDTO, CustomerMonthlyStatSearchForm> listWrapper =
                new ResponseListWrapper<>(searchForm);

        try {
            // Unlike statCustomerMonthly, this method runs its defaulting inside the try, so a
            // failure here becomes an error response.
            this.validateMonthlySearchForm(searchForm);

            UserServiceHelper.getCurrentUser(SiteType.ADMIN);

            final String cacheKey = "statCustomerRegisterMonthly";
            final String cacheItemKey = searchForm.getCacheKey();

            List<CustomerRegisterDevice> list = null;
            boolean hitCache = false;
            if (this.getCache().containsKey(cacheKey)) {
                Object cacheItem = this.getCache().get(cacheKey).get(cacheItemKey);
                if (cacheItem != null) {
                    // 기존 데이터 캐시가 있으면 로딩
                    list = (List<CustomerRegisterDevice>) cacheItem;
                    hitCache = true;
                }
            }

            // 기존 캐시 데이터가 없으므로 새로 조회
            if (list == null) {
                final String dateAtMonth = YearMonthUtil.parse(searchForm.getDateAt()).toString();
                final String dateAtUntilMonth = YearMonthUtil.parse(searchForm.getDateAtUntil()).toString();
                // Month strings built from the form are passed to the monthly device query, and
                // each row becomes a CustomerRegisterStatDTO.
                final List<CustomerRegisterDevice> monthlyStats = this.service.getMonthlyRegisterDeviceStats(dateAtMonth, dateAtUntilMonth);
                list = new ArrayList<>();
                for (final CustomerRegisterDevice stat : CollectionUtils.emptyIfNull(monthlyStats)) {
                    list.add(stat);
                }
            }

            if (CollectionUtils.isEmpty(list)) {
                throw new CustomerStatException(CustomerStatErrorType.NO_DATA);
            }

            listWrapper.setTotalCount(list.size());
            listWrapper.setTotalPage(1L);

            for (final CustomerRegisterDevice stat : CollectionUtils.emptyIfNull(list)) {
                listWrapper.addListItem(new CustomerRegisterStatDTO(stat));
            }

            this.putCacheIfNeeded(listWrapper.getList(), cacheKey, cacheItemKey, hitCache);

        } catch (final Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    @Override
    public ResponseData<Void> createAgeStatIfAbsent(final Boolean reset, final String... dateAt) {
        try {
            // A null reset throws inside the try when it is unboxed, so it also comes back as an
            // error response. The date strings are passed through unchanged.
            this.service.createAgeStatIfAbsent(reset.booleanValue(), dateAt);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
        return ResponseHelper.returnVoid();
    }

    @Override
    public ResponseData<Void> createGenderStatIfAbsent(final Boolean reset, final String... dateAt) {
        try {
            // Same delegation pattern as age creation, calling the gender creator in the service.
            this.service.createGenderStatIfAbsent(reset.booleanValue(), dateAt);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
        return ResponseHelper.returnVoid();
    }

    @Override
    public ResponseData<Void> createRegisterStatIfAbsent(final Boolean reset, final String... dateAt) {
        try {
            // Delegates registration statistic creation. Any exception becomes a result response,
            // and success returns an empty response.
            this.service.createRegisterStatIfAbsent(reset.booleanValue(), dateAt);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
        return ResponseHelper.returnVoid();
    }

    @Override
    public ResponseData<Void> createRegisterDeviceStatIfAbsent(final Boolean reset, final String... dateAt) {
        try {
            // Delegates creation of per-device registration statistics, using the same error
            // conversion.
            this.service.createRegisterDeviceStatIfAbsent(reset.booleanValue(), dateAt);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
        return ResponseHelper.returnVoid();
    }

    @Override
    public ResponseData<Void> createRegisterDeviceHourStatIfAbsent(final Boolean reset, final String... dateAt) {
        try {
            // Delegates creation of hourly per-device registration statistics. Like the other
            // create methods, it converts exceptions into a response.
            this.service.createRegisterDeviceHourStatIfAbsent(reset.booleanValue(), dateAt);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
        return ResponseHelper.returnVoid();
    }

}
