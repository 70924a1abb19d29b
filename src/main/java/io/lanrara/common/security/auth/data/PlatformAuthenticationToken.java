/*
 * A Spring Security authentication token with two states. The public constructor always builds an
 * unauthenticated token, as for a login request. authenticated() builds the authenticated one from
 * an AuthenticationResponse and is the only way to set the flag to true, because the public
 * setAuthenticated rejects true.
 */
package io.lanrara.common.security.auth.data;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * 플랫폼 인증 토큰.
 * 로그인 요청일 때는 principal 이 로그인 아이디, credentials 가 비밀번호이고 인증되지 않은 상태이다.
 * 인증된 토큰은 principal 과 userId 가 사용자 ID 이고, details 에 {@link AuthenticationResponse} 를 가진다.
 */
public class PlatformAuthenticationToken extends AbstractAuthenticationToken {
    private static final long serialVersionUID = 1L;

    private final Object principal;
    /**
     * Not final, since eraseCredentials clears it.
     */
    private Object credentials;
    private final String siteType;
    private final String userId;
    private final String tenantAlias;
    private final String siteAlias;

    /**
     * 인증되지 않은 (로그인 요청) 토큰을 만든다.
     */
    public PlatformAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities,
                                       String siteType, String userId, String tenantAlias, String siteAlias) {
        super(authorities);
        this.principal = principal;
        this.credentials = credentials;
        this.siteType = siteType;
        this.userId = userId;
        this.tenantAlias = tenantAlias;
        this.siteAlias = siteAlias;
        // Calls the parent directly, so the token starts unauthenticated whatever authorities are
        // passed.
        super.setAuthenticated(false);
    }

    /**
     * 인증된 토큰을 만든다. principal 은 사용자 ID 이다.
     */
    public static PlatformAuthenticationToken authenticated(AuthenticationResponse response,
                                                            Collection<? extends GrantedAuthority> authorities) {
        // The user ID becomes both principal and userId, and the credentials are null.
        PlatformAuthenticationToken token = new PlatformAuthenticationToken(response.getUserId(), null, authorities,
                response.getSiteType(), response.getUserId(), response.getTenantAlias(), response.getSiteAlias());
        // Kept as details so that getAuthenticationResponse can return it.
        token.setDetails(response);
        // Uses the private path around the overridden setAuthenticated, which would throw on true.
        token.markAuthenticated();
        return token;
    }

    private void markAuthenticated() {
        super.setAuthenticated(true);
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        // Setting false stays allowed, so a token can still be marked unauthenticated.
        if (authenticated) {
            throw new IllegalArgumentException("Use PlatformAuthenticationToken.authenticated(...) to create an authenticated token");
        }
        super.setAuthenticated(false);
    }

    @Override
    public Object getPrincipal() {
        return principal;
    }

    @Override
    public Object getCredentials() {
        return credentials;
    }

    @Override
    public void eraseCredentials() {
        // Also clears the local credentials field, which belongs to this class and not to the
        // parent.
        super.eraseCredentials();
        this.credentials = null;
    }

    public String getSiteType() {
        return siteType;
    }

    public String getUserId() {
        return userId;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public String getSiteAlias() {
        return siteAlias;
    }

    /**
     * @return 인증된 토큰이면 인증 결과, 아니면 null
     */
    public AuthenticationResponse getAuthenticationResponse() {
        // Null for a login-request token, whose details are unset, or when the details hold
        // something else.
        return getDetails() instanceof AuthenticationResponse response ? response : null;
    }
}
