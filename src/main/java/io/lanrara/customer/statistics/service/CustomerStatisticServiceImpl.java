/*
 * Builds and reads customer statistics snapshots on top of the repositories exposed by
 * CustomerStatisticDao. Each create method walks the given dates and looks up what is stored for
 * each one. It then skips the date, rebuilds it or builds it fresh, collecting entities to delete
 * and to insert. replaceStats applies both lists in one transaction at the end. Nothing is written
 * while the loop runs, so every lookup sees only what was stored before the call. The read methods
 * pass straight through to repository or DAO queries.
 */
package io.lanrara.customer.statistics.service;

import io.lanrara.common.jpa.transaction.TransactionHelper;
import io.lanrara.customer.statistics.dao.CustomerStatisticDao;
import io.lanrara.customer.statistics.data.CustomerAgeStatistic;
import io.lanrara.customer.statistics.data.CustomerGenderStatistic;
import io.lanrara.customer.statistics.data.CustomerRegisterDevice;
import io.lanrara.customer.statistics.data.CustomerRegisterStatDTO;
import io.lanrara.customer.statistics.data.CustomerStatistic;
import io.lanrara.customer.statistics.domain.AgeStat;
import io.lanrara.customer.statistics.domain.GenderStat;
import io.lanrara.customer.statistics.domain.RegisterDeviceHourStat;
import io.lanrara.customer.statistics.domain.RegisterDeviceStat;
import io.lanrara.customer.statistics.domain.RegisterStat;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Registered under an explicit bean name, so lookup by name must use that string instead of the
 * default derived from the class name.
 */
@Service(value = "rcmCustomerStatisticService")
public class CustomerStatisticServiceImpl implements CustomerStatisticService {

    /**
     * Single source of every repository and query used here; protected, so subclasses share the
     * same DAO.
     */
    protected final CustomerStatisticDao dao;

    public CustomerStatisticServiceImpl(CustomerStatisticDao dao) {
        this.dao = dao;
    }

    @Override
    public void createAgeStatIfAbsent(String... dateAts) {
        this.createAgeStatIfAbsent(false, dateAts);
    }

    /**
     * Uses only the first row of the customer age query for a date; if that query returns no rows,
     * no snapshot is built for that date.
     */
    @Override
    public void createAgeStatIfAbsent(boolean reset, String... dateAts) {
        List<AgeStat> targets = new ArrayList<>();
        List<AgeStat> removal = new ArrayList<>();

        // With an empty dateAts array the loop does nothing, and replaceStats is still called with
        // two empty lists, so neither delete nor save runs.
        for (String dateAt : dateAts) {
            // A date listed twice is looked up twice against the same stored state: an absent date
            // yields two new snapshots, and with reset an existing one is queued for removal
            // twice.
            boolean needCreate = true;
            AgeStat ageStat = dao.getAgeStatRepository().getAgeStatByDateAt(dateAt);
            // Example: for dates d1 (stored) and d2 (not stored) with reset false, d1 is skipped
            // and only d2 is queried and built; with reset true, d1's entity goes to removal and
            // both dates are rebuilt.
            if (ageStat != null) {
                // Reset queues the old snapshot for deletion and falls through to rebuilding it.
                // If the rebuild query then returns nothing, the old snapshot is deleted with no
                // replacement.
                if (reset) {
                    removal.add(ageStat);
                } else {
                    needCreate = false;
                }
            }

            if (needCreate) {
                // Both range bounds are the same date, so the query covers that single day.
                List<CustomerAgeStatistic> stats = dao.getCustomerRepository().getCustomerAgeStats(dateAt, dateAt);
                if (CollectionUtils.isNotEmpty(stats)) {
                    ageStat = AgeStat.create(stats.get(0));
                    targets.add(ageStat);
                }
            }
        }

        replaceStats("AGE_STAT_TRANSACTION", dao.getAgeStatRepository(), removal, targets);
    }

    @Override
    public void createGenderStatIfAbsent(String... dateAts) {
        this.createGenderStatIfAbsent(false, dateAts);
    }

    /**
     * Same flow as the age method, using the gender repository and the first row of the customer
     * gender query.
     */
    @Override
    public void createGenderStatIfAbsent(boolean reset, String... dateAts) {
        List<GenderStat> targets = new ArrayList<>();
        List<GenderStat> removal = new ArrayList<>();

        for (String dateAt : dateAts) {
            boolean needCreate = true;
            GenderStat genderStat = dao.getGenderStatRepository().getGenderStatByDateAt(dateAt);
            if (genderStat != null) {
                if (reset) {
                    removal.add(genderStat);
                } else {
                    needCreate = false;
                }
            }

            if (needCreate) {
                List<CustomerGenderStatistic> stats = dao.getCustomerRepository().getCustomerGenderStats(dateAt, dateAt);
                if (CollectionUtils.isNotEmpty(stats)) {
                    genderStat = GenderStat.create(stats.get(0));
                    targets.add(genderStat);
                }
            }
        }

        replaceStats("GENDER_STAT_TRANSACTION", dao.getGenderStatRepository(), removal, targets);
    }


    @Override
    public void createRegisterStatIfAbsent(String... dateAts) {
        this.createRegisterStatIfAbsent(false, dateAts);
    }

    /**
     * Same flow again; the source is the daily customer statistics query, the same one
     * getDailyRegisterStats exposes for a range.
     */
    @Override
    public void createRegisterStatIfAbsent(boolean reset, String... dateAts) {
        List<RegisterStat> targets = new ArrayList<>();
        List<RegisterStat> removal = new ArrayList<>();

        for (String dateAt : dateAts) {
            boolean needCreate = true;
            RegisterStat registerStat = dao.getRegisterStatRepository().getRegisterStatByDateAt(dateAt);
            if (registerStat != null) {
                if (reset) {
                    removal.add(registerStat);
                } else {
                    needCreate = false;
                }
            }

            if (needCreate) {
                List<CustomerStatistic> stats = dao.getCustomerRepository().getDailyCustomerStats(dateAt, dateAt);
                if (CollectionUtils.isNotEmpty(stats)) {
                    registerStat = RegisterStat.create(stats.get(0));
                    targets.add(registerStat);
                }
            }
        }

        replaceStats("REGISTER_STAT_TRANSACTION", dao.getRegisterStatRepository(), removal, targets);
    }

    /**
     * Unlike the age, gender and register methods, every row returned for a date becomes its own
     * RegisterDeviceStat, so one date can yield several entities. The existence check still looks
     * at a single stored entity per date.
     */
    @Override
    public void createRegisterDeviceStatIfAbsent(boolean reset, String... dateAts) {
        List<RegisterDeviceStat> targets = new ArrayList<>();
        List<RegisterDeviceStat> removal = new ArrayList<>();

        for (String dateAt : dateAts) {
            boolean needCreate = true;
            RegisterDeviceStat registerDeviceStat = dao.getRegisterDeviceStatRepository().getRegisterDeviceStatByDateAt(dateAt);
            if (registerDeviceStat != null) {
                if (reset) {
                    removal.add(registerDeviceStat);
                } else {
                    needCreate = false;
                }
            }

            if (needCreate) {
                List<CustomerRegisterDevice> stats = dao.getCustomerRepository().getCustomerRegisterDailyStats(dateAt, dateAt);
                // emptyIfNull turns a null query result into an empty loop instead of a
                // NullPointerException.
                for (CustomerRegisterDevice statistic : CollectionUtils.emptyIfNull(stats)) {
                    RegisterDeviceStat stat = RegisterDeviceStat.create(statistic);
                    targets.add(stat);
                }
            }
        }

        // Shares its transaction name with the register statistics method.
        replaceStats("REGISTER_STAT_TRANSACTION", dao.getRegisterDeviceStatRepository(), removal, targets);
    }

    @Override
    public void createRegisterDeviceStatIfAbsent(String... dateAts) {
        this.createRegisterDeviceStatIfAbsent(false, dateAts);
    }


    @Override
    public void createRegisterDeviceHourStatIfAbsent(boolean reset, String... dateAts) {
        List<RegisterDeviceHourStat> targets = new ArrayList<>();
        List<RegisterDeviceHourStat> removal = new ArrayList<>();

        for (String dateAt : dateAts) {
            boolean needCreate = true;
            // Hourly snapshots are stored as several rows per date, so the whole list for the date
            // is fetched and any non-empty list counts as existing; with reset, all of those rows
            // are queued for removal.
            List<RegisterDeviceHourStat> hourStats = dao.getRegisterDeviceHourStatRepository().getRegisterDeviceHourStatByDateAt(dateAt);
            if (CollectionUtils.isNotEmpty(hourStats)) {
                if (reset) {
                    removal.addAll(hourStats);
                } else {
                    needCreate = false;
                }
            }

            if (needCreate) {
                List<CustomerRegisterDevice> stats = dao.getCustomerRepository().getCustomerRegisterHourlyStats(dateAt, dateAt);
                for (CustomerRegisterDevice statistic : CollectionUtils.emptyIfNull(stats)) {
                    // The date is supplied alongside each row when the entity is built.
                    RegisterDeviceHourStat s = RegisterDeviceHourStat.create(statistic, dateAt);
                    targets.add(s);
                }
            }
        }

        replaceStats("REGISTER_STAT_TRANSACTION", dao.getRegisterDeviceHourStatRepository(), removal, targets);
    }

    @Override
    public void createRegisterDeviceHourStatIfAbsent(String... dateAts) {
        this.createRegisterDeviceHourStatIfAbsent(false, dateAts);
    }

    /**
     * Reads monthly figures straight from the customer repository; no stored snapshot is involved.
     */
    @Override
    @Deprecated
    public List<CustomerStatistic> getMonthlyRegisterStats(String dateAt, String dateUntil) {
        return dao.getCustomerRepository().getMonthlyCustomerStats(dateAt, dateUntil);
    }

    @Override
    public List<CustomerStatistic> getDailyRegisterStats(String dateAt, String dateUntil) {
        return dao.getCustomerRepository().getDailyCustomerStats(dateAt, dateUntil);
    }

    /**
     * Returns stored AgeStat snapshots, whereas getCustomerAgeStats runs the customer repository
     * query that createAgeStatIfAbsent builds them from.
     */
    @Override
    public List<AgeStat> getAgeStats(String dateAt, String dateUntil) {
        return dao.getAgeStatRepository().getAgeStats(dateAt, dateUntil);
    }

    @Override
    public List<GenderStat> getGenderStats(String dateAt, String dateUntil) {
        return dao.getGenderStatRepository().getGenderStats(dateAt, dateUntil);
    }

    @Override
    public List<RegisterDeviceStat> getRegisterDeviceStats(String dateAt, String dateUntil) {
        return dao.getRegisterDeviceStatRepository().getRegisterDeviceStats(dateAt, dateUntil);
    }

    @Override
    public List<CustomerAgeStatistic> getCustomerAgeStats(String dateAt, String dateUntil) {
        return dao.getCustomerRepository().getCustomerAgeStats(dateAt, dateUntil);
    }

    @Override
    public List<CustomerGenderStatistic> getCustomerGenderStats(String dateAt, String dateUntil) {
        return dao.getCustomerRepository().getCustomerGenderStats(dateAt, dateUntil);
    }

    /**
     * The only read that calls a DAO method directly instead of one of its repositories.
     */
    @Override
    public List<CustomerRegisterStatDTO> getRegisterDeviceHourlyStats(String dateAt, String dateAtUntil) {
        return dao.getRegisterDeviceHourlyStats(dateAt, dateAtUntil);
    }


    @Override
    @Deprecated
    public List<CustomerRegisterDevice> getMonthlyRegisterDeviceStats(String dateAt, String dateUntil) {
        return dao.getCustomerRepository().getCustomerRegisterMonthlyStats(dateAt, dateUntil);
    }

    @Override
    public List<CustomerRegisterDevice> getDailyRegisterDeviceStats(String dateAt, String dateUntil) {
        return dao.getCustomerRepository().getCustomerRegisterDailyStats(dateAt, dateUntil);
    }

    @Override
    public List<CustomerRegisterDevice> getCustomerRegisterHourlyStats(String dateAt, String dateUntil) {
        return dao.getCustomerRepository().getCustomerRegisterHourlyStats(dateAt, dateUntil);
    }

    /**
     * Counts rows in the same repository that createRegisterDeviceHourStatIfAbsent writes to.
     */
    @Override
    public int getRegisterDeviceHourlyStatCount(String dateAt, String dateUntil) {
        return dao.getRegisterDeviceHourStatRepository().getRegisterDeviceHourlyStatCount(dateAt, dateUntil);
    }

    /**
     * 기존 통계를 삭제하고 새 통계를 저장한다. 삭제와 저장은 한 트랜잭션에서 처리한다.
     */
    private <T> void replaceStats(String transactionName, JpaRepository<T, Long> repository, List<T> removal, List<T> targets) {
        // Requests REQUIRES_NEW propagation under the given name, which in Spring runs the work in
        // its own transaction instead of joining one the caller already has open.
        TransactionStatus status = TransactionHelper.createTransaction(transactionName, TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        try {
            if (CollectionUtils.isNotEmpty(removal)) {
                repository.deleteAll(removal);
                // Flushing here sends the deletes to the database before saveAll handles the
                // replacements, so rows for the same dates are removed before the new ones are
                // written.
                repository.flush();
            }
            // Either list may be empty on its own: a reset with no source rows only deletes, and a
            // date with nothing stored only inserts.
            if (CollectionUtils.isNotEmpty(targets)) {
                repository.saveAll(targets);
            }
            // Reached only when the delete, flush and save steps complete without throwing.
            TransactionHelper.finalizeTransaction(status, false);
        } finally {
            // The finally block runs on every exit. This call therefore happens after the call
            // above on success, and also when deleteAll, flush or saveAll throws.
            TransactionHelper.finalizeTransaction(status, true);
        }
    }
}
