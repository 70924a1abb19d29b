/*
 * Serializable result carrying one account's id, login name, name, email and phone. Values are
 * stored exactly as given, so any masking must happen before the withXxx or setXxx calls. Each
 * withXxx sets one field and returns the same instance, e.g. new
 * FindPasswordResponse().withId(id).withLoginName(masked).
 */
package io.lanrara.common.user.data;

import java.io.Serializable;

/**
 * 계정 찾기 결과 (마스킹된 사용자 정보)
 */
public class FindPasswordResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fields start null, so a chain that skips a withXxx call leaves that field null in the
     * result.
     */
    private String id;
    private String loginName;
    private String name;
    private String emailAddress;
    private String phoneNumber;

    public FindPasswordResponse withId(String id) {
        this.id = id;
        return this;
    }

    public FindPasswordResponse withLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public FindPasswordResponse withName(String name) {
        this.name = name;
        return this;
    }

    public FindPasswordResponse withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public FindPasswordResponse withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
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
}
