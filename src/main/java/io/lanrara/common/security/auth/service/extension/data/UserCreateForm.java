/*
 * Abstract, serializable base for sign-up forms, holding the fields common to every site type plus
 * a free-form attribute map. The type parameter names the concrete form type. validate enforces
 * only a non-blank login name and a non-blank full name. Other fields, password included, may be
 * null.
 */
package io.lanrara.common.security.auth.service.extension.data;

import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;
import io.lanrara.common.security.service.exception.UserAuthenticationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 사용자 생성(회원가입) 요청의 공통 항목
 *
 * @param <T> 하위 폼 타입 (withXxx 가 돌려주는 타입)
 */
public abstract class UserCreateForm<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String loginName;
    /**
     * Holds either a plain or an already encoded password depending on passwordEncoded; validate
     * does not require it.
     */
    protected String password;
    /**
     * Boxed Boolean starting at false; setPasswordEncoded(null) stores null.
     */
    protected Boolean passwordEncoded = false;
    protected String emailAddress;
    protected String countryCode;
    protected String phoneNumber;
    protected Name name;
    protected String nickname;
    protected String tenantAlias;
    /**
     * Starts as an empty HashMap. setAttributes replaces the map, null included, and getAttributes
     * returns the live map, so callers can add entries in place.
     */
    protected Map<String, String> attributes = new HashMap<>();

    /**
     * 공통 항목을 검증한다: 로그인 아이디와 이름은 필수이다.
     */
    public void validate() throws UserAuthenticationException {
        // Checks run in order, so a form missing both fields reports INVALID_LOGIN_NAME first;
        // blank means null, empty or whitespace only.
        if (StringUtils.isBlank(this.loginName)) {
            throw new UserAuthenticationException(UserAuthenticationErrorType.INVALID_LOGIN_NAME);
        }
        // A null Name and a Name with a blank full name both give NAME_REQUIRED.
        if (this.name == null || StringUtils.isBlank(this.name.getFullName())) {
            throw new UserAuthenticationException(UserAuthenticationErrorType.NAME_REQUIRED);
        }
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getPasswordEncoded() {
        return passwordEncoded;
    }

    public void setPasswordEncoded(Boolean passwordEncoded) {
        this.passwordEncoded = passwordEncoded;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
