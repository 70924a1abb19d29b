/*
 * Describes an authenticated user. It is filled by chaining the with methods, each of which sets
 * one field and returns this same object; the plain setters do the same without chaining.
 */
package io.lanrara.common.security.auth.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 인증(로그인, 회원가입) 결과: 인증된 사용자의 정보
 */
public class AuthenticationResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String username;
    private String siteType;
    private String tenantAlias;
    private String siteAlias;
    /**
     * Starts empty rather than null. withRoles keeps it non-null, but setRoles stores whatever it
     * is given, null included.
     */
    private List<String> roles = new ArrayList<>();

    public AuthenticationResponse withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AuthenticationResponse withUsername(String username) {
        this.username = username;
        return this;
    }

    public AuthenticationResponse withSiteType(String siteType) {
        this.siteType = siteType;
        return this;
    }

    public AuthenticationResponse withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public AuthenticationResponse withSiteAlias(String siteAlias) {
        this.siteAlias = siteAlias;
        return this;
    }

    public AuthenticationResponse withRoles(List<String> roles) {
        // Copies the list, so later changes to the caller's list do not reach this response.
        this.roles = roles == null ? new ArrayList<>() : new ArrayList<>(roles);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return 로그인 아이디
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSiteType() {
        return siteType;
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

    public String getSiteAlias() {
        return siteAlias;
    }

    public void setSiteAlias(String siteAlias) {
        this.siteAlias = siteAlias;
    }

    /**
     * Returns the internal list itself, so changes made through it change this response.
     */
    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        // Unlike withRoles, this keeps the caller's list, so the caller and this response share
        // it.
        this.roles = roles;
    }

    @Override
    public String toString() {
        // Shows the roles through the list's own toString.
        return "AuthenticationResponse{userId='" + userId + "', username='" + username + "', siteType='" + siteType
                + "', tenantAlias='" + tenantAlias + "', siteAlias='" + siteAlias + "', roles=" + roles + "}";
    }
}
