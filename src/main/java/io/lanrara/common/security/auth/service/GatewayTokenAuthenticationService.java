/*
 * Issues, renews and revokes opaque bearer tokens, keeping every live session in this instance's
 * memory. A successful login from GlobalAuthenticationProvider becomes a Session with fresh random
 * access and refresh tokens. That Session is indexed in two concurrent maps, so either token finds
 * the same Session. Removal always goes through remove, which clears both maps together. Sessions
 * are purged when new ones are issued, or on lookup once the refresh token has also expired. They
 * do not survive a restart and are not shared between processes.
 */
package io.lanrara.common.security.auth.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.security.auth.exception.PlatformSecurityException;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 접근 토큰 발급/갱신/만료.
 * 로그인에 성공하면 임의의(opaque) 접근 토큰과 갱신 토큰을 발급하고 만료 시각과 함께 메모리에 보관한다.
 * 접근 토큰은 {@link #getAuthentication(String)} 으로 인증된 {@link PlatformAuthenticationToken} 이 된다.
 */
@Service
public class GatewayTokenAuthenticationService {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final GlobalAuthenticationProvider authenticationProvider;
    private final long accessTokenSeconds;
    private final long refreshTokenSeconds;

    /**
     * Both maps hold the same Session objects, and a session is live only while present in them;
     * the access map serves authentication, the refresh map serves renewal.
     */
    private final Map<String, Session> sessionsByAccessToken = new ConcurrentHashMap<>();
    private final Map<String, Session> sessionsByRefreshToken = new ConcurrentHashMap<>();

    /**
     * Defaults are 3600 seconds (one hour) for access tokens and 1209600 seconds (14 days) for
     * refresh tokens.
     */
    public GatewayTokenAuthenticationService(GlobalAuthenticationProvider authenticationProvider,
                                             @Value("${platform.config.security.token.access-token-seconds:3600}") long accessTokenSeconds,
                                             @Value("${platform.config.security.token.refresh-token-seconds:1209600}") long refreshTokenSeconds) {
        this.authenticationProvider = authenticationProvider;
        this.accessTokenSeconds = accessTokenSeconds;
        this.refreshTokenSeconds = refreshTokenSeconds;
    }

    /**
     * 로그인 요청 토큰을 인증하고 토큰을 발급한다.
     */
    public ResponseData<Token> createAccessToken(PlatformAuthenticationToken request) {
        ResponseData<AuthenticationResponse> result = this.authenticationProvider.retrieveUser(request);
        // A failure without its own error, or a success with no data, is reported as
        // USER_NOT_FOUND, so the caller always gets an error object.
        if (result.isError() || result.getData() == null) {
            ErrorDTO error = result.getError() != null ? result.getError() : new ErrorDTO(UserAuthenticationErrorType.USER_NOT_FOUND);
            return ResponseHelper.result(null, error);
        }
        return ResponseHelper.result(toToken(issue(result.getData())));
    }

    /**
     * 갱신 토큰으로 새 토큰을 발급한다. 이전 토큰들은 더 이상 쓸 수 없다.
     */
    public ResponseData<Token> refreshToken(String accessToken, String refreshToken) {
        // The refresh token must be known and its session must hold the presented access token; a
        // mismatched pair yields INVALID_TOKEN and leaves every session untouched.
        Session session = refreshToken == null ? null : this.sessionsByRefreshToken.get(refreshToken);
        if (session == null || !StringUtils.equals(session.accessToken, accessToken)) {
            return ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.INVALID_TOKEN));
        }
        // The old session is removed before the expiry check, so a refresh token is used up by its
        // first matching attempt even when that attempt fails as expired. On success the same
        // login data is reissued under new tokens.
        remove(session);
        if (session.refreshTokenExpiresAt.isBefore(Instant.now())) {
            return ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.EXPIRED_TOKEN));
        }
        return ResponseHelper.result(toToken(issue(session.response)));
    }

    /**
     * 접근 토큰(과 그 갱신 토큰)을 만료시킨다.
     *
     * @throws PlatformSecurityException 발급되지 않은(또는 이미 만료 처리된) 토큰
     */
    public void signOut(String accessToken) throws PlatformSecurityException {
        // Sign-out takes the access token; an expired access token still signs out as long as its
        // session has not yet been purged.
        Session session = accessToken == null ? null : this.sessionsByAccessToken.get(accessToken);
        if (session == null) {
            throw new PlatformSecurityException(UserAuthenticationErrorType.INVALID_TOKEN);
        }
        remove(session);
    }

    /**
     * 사용자의 모든 토큰을 만료시킨다 (사용자가 비활성화되거나 삭제된 경우).
     */
    public void setInactiveSession(String userId) {
        if (userId == null) {
            return;
        }
        // Removing entries while iterating is allowed here because ConcurrentHashMap iterators
        // never throw ConcurrentModificationException.
        for (Session session : this.sessionsByAccessToken.values()) {
            if (userId.equals(session.response.getUserId())) {
                remove(session);
            }
        }
    }

    /**
     * @return 유효한 접근 토큰의 인증 정보, 아니면 null
     */
    public PlatformAuthenticationToken getAuthentication(String accessToken) {
        Session session = accessToken == null ? null : this.sessionsByAccessToken.get(accessToken);
        if (session == null) {
            return null;
        }
        // An expired access token no longer authenticates. Its session is kept while the refresh
        // token is still valid, so refreshToken can renew it, and is dropped only once both have
        // expired.
        if (session.accessTokenExpiresAt.isBefore(Instant.now())) {
            if (session.refreshTokenExpiresAt.isBefore(Instant.now())) {
                remove(session);
            }
            return null;
        }
        // Authorities are rebuilt from the stored roles on each call, one per non-blank role.
        return PlatformAuthenticationToken.authenticated(session.response, GlobalAuthenticationProvider.toAuthorities(session.response));
    }

    private Session issue(AuthenticationResponse response) {
        // Stale sessions are swept here, so an expired session stays in memory until the next
        // issue or a lookup of its access token.
        removeExpired();
        Instant now = Instant.now();
        // Both expiries come from one clock reading; with the defaults, a session issued at 10:00
        // stops authenticating after 11:00 and can be renewed for 14 days.
        Session session = new Session(newToken(), newToken(), now.plusSeconds(this.accessTokenSeconds),
                now.plusSeconds(this.refreshTokenSeconds), response);
        this.sessionsByAccessToken.put(session.accessToken, session);
        this.sessionsByRefreshToken.put(session.refreshToken, session);
        return session;
    }

    private void remove(Session session) {
        this.sessionsByAccessToken.remove(session.accessToken);
        this.sessionsByRefreshToken.remove(session.refreshToken);
    }

    private void removeExpired() {
        Instant now = Instant.now();
        for (Session session : this.sessionsByRefreshToken.values()) {
            if (session.refreshTokenExpiresAt.isBefore(now)) {
                remove(session);
            }
        }
    }

    private static String newToken() {
        // 32 random bytes encode to 43 URL-safe Base64 characters without padding, so tokens pass
        // through headers and URLs unchanged.
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Expiry instants become local date-times in the JVM default zone, so the times clients see
     * depend on the server's zone.
     */
    private static Token toToken(Session session) {
        AuthenticationResponse response = session.response;
        return new Token()
                .withAccessToken(session.accessToken)
                .withRefreshToken(session.refreshToken)
                .withAccessTokenExpiresAt(LocalDateTime.ofInstant(session.accessTokenExpiresAt, ZoneId.systemDefault()))
                .withRefreshTokenExpiresAt(LocalDateTime.ofInstant(session.refreshTokenExpiresAt, ZoneId.systemDefault()))
                .withUserId(response.getUserId())
                .withLoginName(response.getUsername())
                .withSiteType(response.getSiteType())
                .withTenantAlias(response.getTenantAlias())
                .withSiteAlias(response.getSiteAlias());
    }

    private static final class Session {
        private final String accessToken;
        private final String refreshToken;
        private final Instant accessTokenExpiresAt;
        private final Instant refreshTokenExpiresAt;
        private final AuthenticationResponse response;

        private Session(String accessToken, String refreshToken, Instant accessTokenExpiresAt, Instant refreshTokenExpiresAt,
                        AuthenticationResponse response) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accessTokenExpiresAt = accessTokenExpiresAt;
            this.refreshTokenExpiresAt = refreshTokenExpiresAt;
            this.response = response;
        }
    }
}
