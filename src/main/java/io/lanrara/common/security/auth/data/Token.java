/*
 * Carries an issued access and refresh token with their expiry times, plus the user and site they
 * belong to. Values are filled either by chaining the with methods, each of which sets one field
 * and returns this object, or through the setters.
 */
package io.lanrara.common.security.auth.data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 발급된 토큰 정보와 사용자 ID, 테넌트 및 사이트 정보
 */
public class Token implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to "Bearer". No with method sets it, so only setTokenType changes it.
     */
    private String tokenType = "Bearer";
    /**
     * Both tokens are plain strings here; nothing in this class checks them or links them to each
     * other.
     */
    private String accessToken;
    private String refreshToken;
    /**
     * LocalDateTime carries no zone or offset, so these expiry times are wall-clock times whose
     * zone the writer and the reader must agree on.
     */
    private LocalDateTime accessTokenExpiresAt;
    private LocalDateTime refreshTokenExpiresAt;
    /**
     * The user ID and the login name are kept as two separate values.
     */
    private String userId;
    private String loginName;
    /**
     * The same site type, tenant alias and site alias fields that AuthenticationRequest carries.
     */
    private String siteType;
    private String tenantAlias;
    private String siteAlias;

    /**
     * Returns this, so calls can chain, as in new Token().withAccessToken(a).withRefreshToken(r).
     */
    public Token withAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public Token withRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public Token withAccessTokenExpiresAt(LocalDateTime accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
        return this;
    }

    public Token withRefreshTokenExpiresAt(LocalDateTime refreshTokenExpiresAt) {
        this.refreshTokenExpiresAt = refreshTokenExpiresAt;
        return this;
    }

    public Token withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Token withLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public Token withSiteType(String siteType) {
        this.siteType = siteType;
        return this;
    }

    public Token withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public Token withSiteAlias(String siteAlias) {
        this.siteAlias = siteAlias;
        return this;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * Accepts any string; nothing here checks it against a known scheme.
     */
    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public LocalDateTime getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public void setAccessTokenExpiresAt(LocalDateTime accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public LocalDateTime getRefreshTokenExpiresAt() {
        return refreshTokenExpiresAt;
    }

    public void setRefreshTokenExpiresAt(LocalDateTime refreshTokenExpiresAt) {
        this.refreshTokenExpiresAt = refreshTokenExpiresAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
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
}
