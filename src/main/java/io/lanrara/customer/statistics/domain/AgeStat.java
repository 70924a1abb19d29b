/*
 * Persists one day's customer counts by age band as a JPA entity in T_CUSTOMER_STAT_AGE. It is
 * cached in the shared statistics region with nonstrict read-write and indexed by Hibernate
 * Search. Rows are built by create, which chains the fluent with-methods to copy any
 * CustomerAgeStatistic. The getters implement that same interface, so a CustomerAgeStatDTO can
 * copy a row back. The unique DATE_AT column limits each day to one row.
 */
package io.lanrara.customer.statistics.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.customer.statistics.data.CustomerAgeStatistic;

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
 * 연령대 통계
 */
@Entity
@Table(name = "T_CUSTOMER_STAT_AGE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-statistic-entity")
@Indexed(index = "customerAgeStat")
@Description(
        name = "연령대 통계",
        comment = "연령대 통계. CustomerStatisticJob 배치를 통해 집계가 이뤄진다."
)
public class AgeStat implements Serializable, CustomerAgeStatistic {

    /**
     * The id generator uses the separate id table constant declared on RegisterStat, the same one
     * GenderStat uses.
     */
    @Id
    @IdGenerator(separate = true, separateIdTable = RegisterStat.CUSTOMER_STAT_TABLE_PREFIX)
    protected Long id;

    /**
     * Because DATE_AT is unique, there is one row per day, which is why getAgeStatByDateAt can
     * return a single entity; the Hibernate Search field allows searching by day.
     */
    @Column(name = "DATE_AT", unique = true)
    @IndexField
    @GenericField
    @Description(name = "집계일", comment = "집계일")
    protected String dateAt;

    /**
     * Counts are boxed Integer columns, so a stored row may carry null in any of them and readers
     * must allow for it.
     */
    @Column(name = "STAT_ALL")
    @Description(name = "전체", comment = "전체 고객 수")
    protected Integer all;

    /**
     * The bands from under10 through above70, plus unidentified, are stored separately from all,
     * and no code in this class checks that they add up to it.
     */
    @Column(name = "STAT_UNDER10")
    @Description(name = "10세 미만", comment = "10세 미만 고객 수")
    protected Integer under10;

    @Column(name = "STAT_ABOVE10")
    @Description(name = "10대", comment = "10대 고객 수")
    protected Integer above10;

    @Column(name = "STAT_ABOVE20")
    @Description(name = "20대", comment = "20대 고객 수")
    protected Integer above20;

    @Column(name = "STAT_ABOVE30")
    @Description(name = "30대", comment = "30대 고객 수")
    protected Integer above30;

    @Column(name = "STAT_ABOVE40")
    @Description(name = "40대", comment = "40대 고객 수")
    protected Integer above40;

    @Column(name = "STAT_ABOVE50")
    @Description(name = "50대", comment = "50대 고객 수")
    protected Integer above50;

    @Column(name = "STAT_ABOVE60")
    @Description(name = "60대", comment = "60대 고객 수")
    protected Integer above60;

    @Column(name = "STAT_ABOVE70")
    @Description(name = "70대 이상", comment = "70대 이상 고객 수")
    protected Integer above70;

    @Column(name = "STAT_UNIDENTIFIED")
    @Description(name = "나이 알 수 없음", comment = "생년월일이 없는 고객 수")
    protected Integer unidentified;

    /**
     * JPA needs a no-argument constructor; making it protected leaves create as the way for other
     * packages to build rows.
     */
    protected AgeStat() {
    }

    /**
     * Each with-method sets one field on this object and returns it, which is what lets create
     * chain them.
     */
    public AgeStat withDateAt(String dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public AgeStat withAll(Integer all) {
        this.all = all;
        return this;
    }

    public AgeStat withUnder10(Integer under10) {
        this.under10 = under10;
        return this;
    }

    public AgeStat withAbove10(Integer above10) {
        this.above10 = above10;
        return this;
    }

    public AgeStat withAbove20(Integer above20) {
        this.above20 = above20;
        return this;
    }

    public AgeStat withAbove30(Integer above30) {
        this.above30 = above30;
        return this;
    }

    public AgeStat withAbove40(Integer above40) {
        this.above40 = above40;
        return this;
    }

    public AgeStat withAbove50(Integer above50) {
        this.above50 = above50;
        return this;
    }

    public AgeStat withAbove60(Integer above60) {
        this.above60 = above60;
        return this;
    }

    public AgeStat withAbove70(Integer above70) {
        this.above70 = above70;
        return this;
    }

    public AgeStat withUnidentified(Integer unidentified) {
        this.unidentified = unidentified;
        return this;
    }

    /**
     * Copies every value of the given statistic, e.g. a CustomerAgeStatDTO, into a new row whose
     * id stays unset; a null statistic throws NullPointerException.
     */
    public static AgeStat create(CustomerAgeStatistic statistic) {
        AgeStat stat = new AgeStat()
                .withDateAt(statistic.getDateAt())
                .withAll(statistic.getAll())
                .withUnder10(statistic.getUnder10())
                .withAbove10(statistic.getAbove10())
                .withAbove20(statistic.getAbove20())
                .withAbove30(statistic.getAbove30())
                .withAbove40(statistic.getAbove40())
                .withAbove50(statistic.getAbove50())
                .withAbove60(statistic.getAbove60())
                .withAbove70(statistic.getAbove70())
                .withUnidentified(statistic.getUnidentified())
                ;
        return stat;
    }

    /**
     * Null until an id is assigned, since create leaves it unset.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * These interface getters are what CustomerAgeStatDTO's copy constructor reads.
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
    public Integer getUnder10() {
        return this.under10;
    }

    @Override
    public Integer getAbove10() {
        return this.above10;
    }

    @Override
    public Integer getAbove20() {
        return this.above20;
    }

    @Override
    public Integer getAbove30() {
        return this.above30;
    }

    @Override
    public Integer getAbove40() {
        return this.above40;
    }

    @Override
    public Integer getAbove50() {
        return this.above50;
    }

    @Override
    public Integer getAbove60() {
        return this.above60;
    }

    @Override
    public Integer getAbove70() {
        return this.above70;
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

    /**
     * Unlike the with-methods, the setters return nothing, so they cannot be chained.
     */
    public void setAll(final Integer all) {
        this.all = all;
    }

    public void setUnder10(final Integer under10) {
        this.under10 = under10;
    }

    public void setAbove10(final Integer above10) {
        this.above10 = above10;
    }

    public void setAbove20(final Integer above20) {
        this.above20 = above20;
    }

    public void setAbove30(final Integer above30) {
        this.above30 = above30;
    }

    public void setAbove40(final Integer above40) {
        this.above40 = above40;
    }

    public void setAbove50(final Integer above50) {
        this.above50 = above50;
    }

    public void setAbove60(final Integer above60) {
        this.above60 = above60;
    }

    public void setAbove70(final Integer above70) {
        this.above70 = above70;
    }

    public void setUnidentified(final Integer unidentified) {
        this.unidentified = unidentified;
    }
}
