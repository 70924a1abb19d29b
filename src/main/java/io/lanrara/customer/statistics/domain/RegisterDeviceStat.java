/*
 * Persists one row of sign-up counts by device for a date string, with no hour breakdown. The
 * static create copies a CustomerRegisterDevice source field by field through chained
 * with-methods. Because the class implements that interface itself, an existing entity can serve
 * as the source for another create call here or in the hourly entity. It shares the cache region
 * and id table name with the other customer statistic entities.
 */
package io.lanrara.customer.statistics.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.customer.statistics.data.CustomerRegisterDevice;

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
 * 가입 경로 통계
 */
@Entity
@Table(name = "T_CUSTOMER_STAT_DEVICE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-statistic-entity")
@Indexed(index = "customerRegisterDeviceStat")
@Description(
        name = "가입 경로 통계",
        comment = "가입 경로 통계. CustomerStatisticJob 배치를 통해 집계가 이뤄진다."
)
public class RegisterDeviceStat implements Serializable, CustomerRegisterDevice {

    /**
     * Uses the id table named by RegisterStat.CUSTOMER_STAT_TABLE_PREFIX, the same name the hourly
     * and status statistic entities use.
     */
    @Id
    @IdGenerator(separate = true, separateIdTable = RegisterStat.CUSTOMER_STAT_TABLE_PREFIX)
    protected Long id;

    /**
     * Indexed for search but not declared unique, unlike RegisterStat's date column, so several
     * rows for one date are possible.
     */
    @Column(name = "DATE_AT")
    @IndexField
    @GenericField
    @Description(name = "집계일", comment = "집계일")
    protected String dateAt;

    /**
     * Boxed counts may be null when the source supplies null. The total is taken as given, with no
     * check against the sum of the device columns.
     */
    @Column(name = "STAT_ALL")
    @Description(name = "전체", comment = "전체 고객 수")
    protected Integer all;

    @Column(name = "STAT_PC")
    @Description(name = "PC", comment = "PC 로 가입한 고객 수")
    protected Integer pc;

    @Column(name = "STAT_MOBILE")
    @Description(name = "Mobile Web", comment = "Mobile Web 으로 가입한 고객 수")
    protected Integer mobile;

    @Column(name = "STAT_MOBILE_APP")
    @Description(name = "Moblie App", comment = "Mobile App 으로 가입한 고객 수")
    protected Integer mobileApp;

    @Column(name = "STAT_UNIDENTIFIED")
    @Description(name = "가입경로 알 수 없음", comment = "가입 경로를 알 수 없는 고객 수")
    protected Integer unidentified;

    /**
     * Protected so JPA can instantiate the entity. Other callers go through create.
     */
    protected RegisterDeviceStat() {
    }

    /**
     * With-methods mutate and return this instance, so create can chain them in one expression.
     */
    public RegisterDeviceStat withDateAt(String dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public RegisterDeviceStat withAll(Integer all) {
        this.all = all;
        return this;
    }

    public RegisterDeviceStat withPc(Integer pc) {
        this.pc = pc;
        return this;
    }

    public RegisterDeviceStat withMobile(Integer mobile) {
        this.mobile = mobile;
        return this;
    }

    public RegisterDeviceStat withMobileApp(Integer mobileApp) {
        this.mobileApp = mobileApp;
        return this;
    }

    public RegisterDeviceStat withUnidentified(Integer unidentified) {
        this.unidentified = unidentified;
        return this;
    }

    /**
     * Unlike the hourly create, the source's getDateAt goes straight into dateAt. For example, a
     * source reporting date "D" and pc 5 produces a row with dateAt "D" and pc 5. A null source
     * throws NullPointerException at the first getter, and the id is left unset.
     */
    public static RegisterDeviceStat create(CustomerRegisterDevice s) {
        RegisterDeviceStat stat = new RegisterDeviceStat()
                .withDateAt(s.getDateAt())
                .withAll(s.getAll())
                .withPc(s.getPc())
                .withMobile(s.getMobile())
                .withMobileApp(s.getMobileApp())
                .withUnidentified(s.getUnidentified())
                ;
        return stat;
    }

    /**
     * Returns null until an id has been generated or set through setId.
     */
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
    public Integer getPc() {
        return this.pc;
    }

    @Override
    public Integer getMobile() {
        return this.mobile;
    }

    @Override
    public Integer getMobileApp() {
        return this.mobileApp;
    }

    @Override
    public Integer getUnidentified() {
        return this.unidentified;
    }

    /**
     * Setters change the same fields as the with-methods without returning this.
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

    public void setPc(final Integer pc) {
        this.pc = pc;
    }

    public void setMobile(final Integer mobile) {
        this.mobile = mobile;
    }

    public void setMobileApp(final Integer mobileApp) {
        this.mobileApp = mobileApp;
    }

    public void setUnidentified(final Integer unidentified) {
        this.unidentified = unidentified;
    }
}
