/*
 * Persists one row of per-hour sign-up counts, split by sign-up device (PC, mobile web, mobile
 * app, unidentified), keyed by a date string and an hour string. The static create copies counts
 * from any CustomerRegisterDevice source through the chained with-methods, so an aggregated result
 * can be turned into an entity. The getters implement that same interface, and the setters give
 * field-by-field write access. Rows share the second-level cache region and the id table name used
 * by the other customer statistic entities.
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
 * 시간대별 가입 경로별 신규 가입
 */
@Entity
@Table(name = "T_CUSTOMER_STAT_DEVICE_HOUR")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-statistic-entity")
@Indexed(index = "customerRegisterDeviceHourStat")
@Description(
        name = "시간대별, 가입경로별 신규 가입 통계",
        comment = "시간대별, 가입경로별 신규 가입 통계. CustomerStatisticJob 배치를 통해 집계가 이뤄진다."
)
public class RegisterDeviceHourStat implements Serializable, CustomerRegisterDevice {

    /**
     * Ids use the separate id table named by RegisterStat.CUSTOMER_STAT_TABLE_PREFIX, the same
     * name the two sibling statistic entities pass to their generators.
     */
    @Id
    @IdGenerator(separate = true, separateIdTable = RegisterStat.CUSTOMER_STAT_TABLE_PREFIX)
    protected Long id;

    /**
     * Both dateAt and hourAt are indexed and searchable. Neither column is unique, so nothing in
     * this mapping rejects a second row for the same date and hour.
     */
    @Column(name = "DATE_AT")
    @IndexField
    @GenericField
    @Description(name = "집계일", comment = "집계일")
    protected String dateAt;

    @Column(name = "HOUR_AT")
    @IndexField
    @GenericField
    @Description(name = "집계시간", comment = "집계시간. 시간대 00시 부터 24시")
    protected String hourAt;

    /**
     * The counts are boxed Integers, so any of them may be null when the source returned null. The
     * all value is stored as given and is never recomputed from the device columns.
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
     * Kept protected for JPA instantiation. Code outside the class hierarchy builds instances
     * through create.
     */
    protected RegisterDeviceHourStat() {
    }

    /**
     * Each with-method mutates this instance and returns it, so calls can be chained. No copy is
     * made.
     */
    public RegisterDeviceHourStat withDateAt(String dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public RegisterDeviceHourStat withAll(Integer all) {
        this.all = all;
        return this;
    }

    public RegisterDeviceHourStat withPc(Integer pc) {
        this.pc = pc;
        return this;
    }

    public RegisterDeviceHourStat withMobile(Integer mobile) {
        this.mobile = mobile;
        return this;
    }

    public RegisterDeviceHourStat withMobileApp(Integer mobileApp) {
        this.mobileApp = mobileApp;
        return this;
    }

    public RegisterDeviceHourStat withUnidentified(Integer unidentified) {
        this.unidentified = unidentified;
        return this;
    }

    public RegisterDeviceHourStat withHourAt(String hourAt) {
        this.hourAt = hourAt;
        return this;
    }

    /**
     * The dateAt argument becomes the row's day, while the source's getDateAt value is stored as
     * hourAt. The source must therefore carry the hour in its date field: create(src, "D") with
     * src.getDateAt() returning "13" yields dateAt "D" and hourAt "13". Counts are copied
     * unchanged, and a null source throws NullPointerException at the first getter.
     */
    public static RegisterDeviceHourStat create(CustomerRegisterDevice s, String dateAt) {
        RegisterDeviceHourStat stat = new RegisterDeviceHourStat()
                .withDateAt(dateAt)
                .withHourAt(s.getDateAt())
                .withAll(s.getAll())
                .withPc(s.getPc())
                .withMobile(s.getMobile())
                .withMobileApp(s.getMobileApp())
                .withUnidentified(s.getUnidentified())
                ;
        return stat;
    }

    /**
     * create never sets the id. It comes from the id generator or from setId.
     */
    public Long getId() {
        return this.id;
    }

    @Override
    public String getDateAt() {
        return this.dateAt;
    }

    public String getHourAt() {
        return this.hourAt;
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
     * The setters write the same fields as the with-methods but return nothing, so they cannot be
     * chained.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setDateAt(final String dateAt) {
        this.dateAt = dateAt;
    }

    public void setHourAt(final String hourAt) {
        this.hourAt = hourAt;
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
