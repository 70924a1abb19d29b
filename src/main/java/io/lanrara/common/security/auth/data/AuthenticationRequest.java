/*
 * Login request: site type, login name and password are required, while the tenant and site
 * aliases are optional.
 */
package io.lanrara.common.security.auth.data;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 로그인 요청
 */
public class AuthenticationRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These constraints hold only where Bean Validation runs on the object; the constructors and
     * setters accept any value.
     */
    @NotBlank
    private String siteType;

    @NotBlank
    private String loginName;

    @NotBlank
    private String password;

    /**
     * Has no constraint, so null or blank means the alias was not given.
     */
    private String tenantAlias;

    private String siteAlias;

    /**
     * Empty instance, to be filled through the setters.
     */
    public AuthenticationRequest() {
    }

    public AuthenticationRequest(String siteType, String loginName, String password, String tenantAlias, String siteAlias) {
        this.siteType = siteType;
        this.loginName = loginName;
        this.password = password;
        this.tenantAlias = tenantAlias;
        this.siteAlias = siteAlias;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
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

    @Override
    public String toString() {
        // The password is left out of this text; only the other four fields appear.
        return "AuthenticationRequest{siteType='" + siteType + "', loginName='" + loginName
                + "', tenantAlias='" + tenantAlias + "', siteAlias='" + siteAlias + "'}";
    }
}
