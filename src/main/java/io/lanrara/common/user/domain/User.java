/*
 * JPA entity mapped to T_USER, keyed by the string USER_ID, with an index on LOGIN_NAME that
 * matches lookups such as UserRepository.findFirstByLoginName. Two getters translate stored
 * values: getSiteType turns the stored code into a SiteType, and isAvailable treats an unset flag
 * as available. ApiPermissionChecker relies on isAvailable, so a row whose IS_AVAILABLE is null
 * still passes its check.
 */
package io.lanrara.common.user.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.type.SiteType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;

/**
 * 플랫폼 사용자 정보 (이 서비스의 데이터베이스에 저장).
 * 고객 정보가 바뀔 때 {@code UserServiceHelper.syncUserData} 로 갱신되며, ID 는 고객 ID 와 같다.
 */
@Entity
@Table(name = "T_USER", indexes = {@Index(name = "IDX_USER_LOGIN_NAME", columnList = "LOGIN_NAME")})
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "USER_ID", length = 100)
    protected String id;

    @Column(name = "LOGIN_NAME")
    protected String loginName;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "NICKNAME")
    protected String nickname;

    @Column(name = "PROFILE", length = 1000)
    protected String profile;

    @Column(name = "EMAIL_ADDRESS")
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @Column(name = "SITE_TYPE", length = 50)
    protected String siteType;

    @Column(name = "TENANT_ALIAS")
    protected String tenantAlias;

    @Column(name = "IS_AVAILABLE")
    protected Boolean available;

    @Column(name = "DATE_UPDATED")
    protected LocalDateTime updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // Converts on each call through EnumType.getInstance. The setter takes the raw String code, so
    // the getter and setter use different types.
    public SiteType getSiteType() {
        return EnumType.getInstance(SiteType.class, siteType);
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public boolean isAvailable() {
        // isNotFalse counts both null and true as available, e.g. a row with IS_AVAILABLE unset is
        // available. Only an explicit false disables the user.
        return BooleanUtils.isNotFalse(available);
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User user)) {
            return false;
        }
        // Identity rests on id alone, so two instances with the same id are equal whatever their
        // other fields. Two instances whose ids are both null also compare equal.
        return Objects.equals(id, user.id);
    }

    @Override
    public int hashCode() {
        // Hashes only id to stay consistent with equals. Changing id while the object is a HashSet
        // member or HashMap key makes it unreachable there.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // Leaves out name, nickname, profile, email, phone and the update time.
        return "User{id='" + id + "', loginName='" + loginName + "', siteType='" + siteType + "', tenantAlias='" + tenantAlias + "'}";
    }
}
