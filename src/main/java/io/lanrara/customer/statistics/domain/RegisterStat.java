/*
 * Persists one row per date string of customer status counts: total, active, newly registered,
 * dormant and withdrawn. The static create copies a CustomerStatistic source through chained
 * with-methods. Because the class also implements CustomerStatistic, an entity can feed create
 * again. It defines the id table name constant that the two device statistic entities reuse, and
 * all three share one cache region.
 */
package io.lanrara.customer.statistics.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.customer.statistics.data.CustomerStatistic;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.Indexed;

/**
 * 회원 상태 통계
 */
@Entity
@Table(name = "T_CUSTOMER_STAT_REGISTER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-statistic-entity")
@Indexed(index = "customerRegisterStat")
@Description(
        name = "회원 상태 통계",
        comment = "회원 상태 통계. CustomerStatisticJob 배치를 통해 집계가 이뤄진다."
)
public class RegisterStat implements Serializable, CustomerStatistic {

    /**
     * Read by the IdGenerator of this entity and of RegisterDeviceStat and RegisterDeviceHourStat.
     * Changing it changes the id table name for all three.
     */
    public static final String CUSTOMER_STAT_TABLE_PREFIX = "customer_stat";

    @Id
    @IdGenerator(separate = true, separateIdTable = CUSTOMER_STAT_TABLE_PREFIX)
    protected Long id;

    /**
     * unique = true puts a unique constraint on DATE_AT in schemas built from this mapping. A
     * second row for an existing date is then rejected, and a repeated aggregation must update
     * that row instead of inserting.
     */
    @Column(name = "DATE_AT", unique = true)
    @IndexField
    @GenericField
    @Description(name = "집계일", comment = "집계일")
    protected String dateAt;

    /**
     * Boxed counts may be null. Nothing here checks that all equals any combination of the other
     * status counts.
     */
    @Column(name = "STAT_ALL")
    @Description(name = "전체", comment = "전체 고객 수")
    protected Integer all;

    @Column(name = "STAT_ACTIVE")
    @Description(name = "활성화", comment = "활성화 고객 수")
    protected Integer active;

    @Column(name = "STAT_REGISTER")
    @Description(name = "신규 고객", comment = "신규 고객 수")
    protected Integer register;

    @Column(name = "STAT_DORMANT")
    @Description(name = "휴면", comment = "휴면 고객 수")
    protected Integer dormant;

    @Column(name = "STAT_SECEDE")
    @Description(name = "탈퇴", comment = "탈퇴 고객 수")
    protected Integer secede;

    /**
     * Protected for JPA. Callers build instances through create.
     */
    protected RegisterStat() {
    }

    /**
     * Each with-method mutates and returns this instance, so calls can be chained.
     */
    public RegisterStat withDateAt(String dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public RegisterStat withAll(Integer all) {
        this.all = all;
        return this;
    }

    public RegisterStat withActive(Integer active) {
        this.active = active;
        return this;
    }

    public RegisterStat withRegister(Integer register) {
        this.register = register;
        return this;
    }

    public RegisterStat withDormant(Integer dormant) {
        this.dormant = dormant;
        return this;
    }

    public RegisterStat withSecede(Integer secede) {
        this.secede = secede;
        return this;
    }

    /**
     * Copies the date and the five counts unchanged from the source, leaving the id unset. A null
     * statistic throws NullPointerException at the first getter.
     */
    public static RegisterStat create(CustomerStatistic statistic) {
        RegisterStat stat = new RegisterStat()
                .withDateAt(statistic.getDateAt())
                .withAll(statistic.getAll())
                .withActive(statistic.getActive())
                .withRegister(statistic.getRegister())
                .withDormant(statistic.getDormant())
                .withSecede(statistic.getSecede())
                ;
        return stat;
    }

    public Long getId() {
        return this.id;
    }

    @Override
    public String getDateAt() {
        return this.dateAt;
    }

    @Override
    public Integer getAll() {
        return this.all;
    }

    @Override
    public Integer getActive() {
        return this.active;
    }

    @Override
    public Integer getRegister() {
        return this.register;
    }

    @Override
    public Integer getDormant() {
        return this.dormant;
    }

    @Override
    public Integer getSecede() {
        return this.secede;
    }

    /**
     * Setters mutate the same fields as the with-methods but cannot be chained.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setDateAt(final String dateAt) {
        this.dateAt = dateAt;
    }

    public void setAll(final Integer all) {
        this.all = all;
    }

    public void setActive(final Integer active) {
        this.active = active;
    }

    public void setRegister(final Integer register) {
        this.register = register;
    }

    public void setDormant(final Integer dormant) {
        this.dormant = dormant;
    }

    public void setSecede(final Integer secede) {
        this.secede = secede;
    }
}
