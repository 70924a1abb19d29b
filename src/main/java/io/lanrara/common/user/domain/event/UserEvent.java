/*
 * Serializable message describing a change to one user: an EventAction plus the fields the User
 * entity stores, minus its update time. Builders chain the withXxx methods, each of which sets one
 * field and returns the same instance. available is a primitive that starts true, unlike User's
 * nullable flag, so an event built without withAvailable reports the user as available. The string
 * fields stay null unless set.
 */
package io.lanrara.common.user.domain.event;

import io.lanrara.common.event.EventAction;

import java.io.Serializable;

/**
 * 사용자 정보 변경 이벤트 (User 데이터 동기화용)
 */
public class UserEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until withAction or setAction is called; nothing in this class requires one to be set.
     */
    private EventAction action;
    private String id;
    private String loginName;
    private String name;
    private String nickname;
    private String profile;
    private String emailAddress;
    private String siteType;
    private String phoneNumber;
    /**
     * A primitive defaulting to true, so a disabled user must be sent with withAvailable(false)
     * explicitly. Unlike User.available, the value can never be null.
     */
    private boolean available = true;
    private String tenantAlias;

    public UserEvent withAction(EventAction action) {
        this.action = action;
        return this;
    }

    public UserEvent withId(String id) {
        this.id = id;
        return this;
    }

    public UserEvent withLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public UserEvent withName(String name) {
        this.name = name;
        return this;
    }

    public UserEvent withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UserEvent withProfile(String profile) {
        this.profile = profile;
        return this;
    }

    public UserEvent withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public UserEvent withSiteType(String siteType) {
        this.siteType = siteType;
        return this;
    }

    public UserEvent withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Takes a primitive, so passing a null Boolean unboxes and throws NullPointerException.
     */
    public UserEvent withAvailable(boolean available) {
        this.available = available;
        return this;
    }

    public UserEvent withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public EventAction getAction() {
        return action;
    }

    public void setAction(EventAction action) {
        this.action = action;
    }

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

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    @Override
    public String toString() {
        // Includes only action, id, loginName, siteType, available and tenantAlias, leaving out
        // name, nickname, profile, email and phone.
        return "UserEvent{action=" + action + ", id='" + id + "', loginName='" + loginName + "', siteType='" + siteType
                + "', available=" + available + ", tenantAlias='" + tenantAlias + "'}";
    }
}
