/*
 * Persists one day's customer counts by gender as a JPA entity in T_CUSTOMER_STAT_GENDER, with the
 * same caching, indexing and id settings as AgeStat. create copies any CustomerGenderStatistic
 * through the chained with-methods. The getters implement that interface, so a
 * CustomerGenderStatDTO can copy a row back.
 */
package io.lanrara.customer.statistics.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.customer.statistics.data.CustomerGenderStatistic;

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
 * 성별 통계
 */
@Entity
@Table(name = "T_CUSTOMER_STAT_GENDER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-statistic-entity")
@Indexed(index = "customerGenderStat")
@Description(
        name = "성별 통계",
        comment = "성별 통계. CustomerStatisticJob 배치를 통해 집계가 이뤄진다."
)
public class GenderStat implements Serializable, CustomerGenderStatistic {

    @Id
    @IdGenerator(separate = true, separateIdTable = RegisterStat.CUSTOMER_STAT_TABLE_PREFIX)
    protected Long id;

    /**
     * The unique DATE_AT column limits each day to one row, which lets getGenderStatByDateAt
     * return a single entity.
     */
    @Column(name = "DATE_AT", unique = true)
    @IndexField
    @GenericField
    @Description(name = "집계일", comment = "집계일")
    protected String dateAt;

    /**
     * Counts are boxed Integers and may be null; male, female and unidentified are stored apart
     * from all, with no check that they add up.
     */
    @Column(name = "STAT_ALL")
    @Description(name = "전체", comment = "전체 고객 수")
    protected Integer all;

    @Column(name = "STAT_MALE")
    @Description(name = "남성", comment = "남성 고객 수")
    protected Integer male;

    @Column(name = "STAT_FEMALE")
    @Description(name = "여성", comment = "여성 고객 수")
    protected Integer female;

    @Column(name = "STAT_UNIDENTIFIED")
    @Description(name = "성별 알 수 없음", comment = "성별을 알 수 없는 고객 수")
    protected Integer unidentified;

    /**
     * Protected because JPA needs a no-argument constructor; other packages build rows through
     * create.
     */
    protected GenderStat() {
    }

    /**
     * Sets one field and returns this same object for chaining.
     */
    public GenderStat withDateAt(String dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public GenderStat withAll(Integer all) {
        this.all = all;
        return this;
    }

    public GenderStat withMale(Integer male) {
        this.male = male;
        return this;
    }

    public GenderStat withFemale(Integer female) {
        this.female = female;
        return this;
    }

    public GenderStat withUnidentified(Integer unidentified) {
        this.unidentified = unidentified;
        return this;
    }

    /**
     * Copies all five values into a new row whose id stays unset; a null statistic throws
     * NullPointerException.
     */
    public static GenderStat create(CustomerGenderStatistic statistic) {
        GenderStat stat = new GenderStat()
                .withDateAt(statistic.getDateAt())
                .withAll(statistic.getAll())
                .withMale(statistic.getMale())
                .withFemale(statistic.getFemale())
                .withUnidentified(statistic.getUnidentified())
                ;
        return stat;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * These getters are what CustomerGenderStatDTO's copy constructor reads.
     */
    @Override
    public String getDateAt() {
        return this.dateAt;
    }

    @Override
    public Integer getAll() {
        return this.all;
    }

    @Override
    public Integer getMale() {
        return this.male;
    }

    @Override
    public Integer getFemale() {
        return this.female;
    }

    @Override
    public Integer getUnidentified() {
        return this.unidentified;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * Moving dateAt onto a day that already has a row breaks the unique DATE_AT constraint when
     * the row is written.
     */
    public void setDateAt(final String dateAt) {
        this.dateAt = dateAt;
    }

    public void setAll(final Integer all) {
        this.all = all;
    }

    public void setMale(final Integer male) {
        this.male = male;
    }

    public void setFemale(final Integer female) {
        this.female = female;
    }

    public void setUnidentified(final Integer unidentified) {
        this.unidentified = unidentified;
    }
}
