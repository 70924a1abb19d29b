/*
 * Checks a login name and password by delegating to whichever UserDetailsServiceProvider handles
 * the request's site type. Successful results are cached per site type and lower-cased login name.
 * retrieveUser is the shared path: it validates input and tries the cache, else asks the provider
 * proxy. On failure it drops the cache entry and records a failed login. On success it stores the
 * result, records the login and runs the post-sign-in extension. authenticate adapts this for
 * Spring Security. The cache is static, so clearCache reaches every instance in the JVM, and
 * passwords are held only as an HMAC.
 */
package io.lanrara.common.security.auth.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.service.extension.UserAuthenticationExtensionManager;
import io.lanrara.common.security.auth.service.extension.UserDetailsServiceManager;
import io.lanrara.common.security.auth.service.extension.UserDetailsServiceProvider;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

/**
 * 로그인 처리. 요청의 사이트 유형(SiteType)을 처리하는 {@link UserDetailsServiceProvider}
 * ("rcmUserDetailsServiceManager" 에 등록된 제공자)에게 로그인 아이디/비밀번호 확인을 맡기고,
 * 로그인 결과를 기록하게 하며, 성공하면 "rcmUserAuthenticationExtensionManager" 의 로그인 후처리를 실행한다.
 * <p>
 * 성공한 로그인 결과는 사이트 유형 + 로그인 아이디 별로 캐시한다 (비밀번호는 이 프로세스에서만 쓰는 키의 HMAC 으로 비교).
 * 사용자의 비밀번호, 권한, 상태가 바뀌면 {@link #clearCache(SiteType, String...)} 로 지운다.
 */
@Component
public class GlobalAuthenticationProvider implements org.springframework.security.authentication.AuthenticationProvider {

    private static final Logger log = LoggerFactory.getLogger(GlobalAuthenticationProvider.class);

    private static final Map<String, CachedAuthentication> CACHE = new ConcurrentHashMap<>();
    /**
     * Filled once in the static block from SecureRandom, so digests from one JVM run never match
     * those of another.
     */
    private static final byte[] CACHE_KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(CACHE_KEY);
    }

    private final UserDetailsServiceManager userDetailsServiceManager;
    private final UserAuthenticationExtensionManager userAuthenticationExtensionManager;
    private final long cacheMillis;

    public GlobalAuthenticationProvider(@Qualifier(UserDetailsServiceManager.NAME) UserDetailsServiceManager userDetailsServiceManager,
                                        @Qualifier(UserAuthenticationExtensionManager.NAME) UserAuthenticationExtensionManager userAuthenticationExtensionManager,
                                        @Value("${platform.config.security.authentication-cache-seconds:600}") long cacheSeconds) {
        this.userDetailsServiceManager = userDetailsServiceManager;
        this.userAuthenticationExtensionManager = userAuthenticationExtensionManager;
        // The default of 600 seconds gives 600000 ms; an entry at least that old no longer answers
        // logins.
        this.cacheMillis = cacheSeconds * 1000L;
    }

    /**
     * 로그인 요청 토큰(principal: 로그인 아이디, credentials: 비밀번호)을 확인한다.
     *
     * @return 인증 결과, 또는 오류
     */
    public ResponseData<AuthenticationResponse> retrieveUser(PlatformAuthenticationToken request) {
        String siteType = request.getSiteType();
        // Principal and credentials are read through toString, and a null principal stays a null
        // name rather than the text "null".
        String loginName = request.getPrincipal() == null ? null : request.getPrincipal().toString();
        String password = request.getCredentials() == null ? null : request.getCredentials().toString();
        if (StringUtils.isBlank(siteType)) {
            return ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.INVALID_SITE_TYPE));
        }
        // A blank login name or a null password stops here, before cache or provider; an empty
        // password is still passed on.
        if (StringUtils.isBlank(loginName) || password == null) {
            return ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.USER_NOT_FOUND));
        }

        // For site type "shop" and login "Alice" the key is "shop:alice", so login names differing
        // only in case share one entry.
        String cacheKey = cacheKey(siteType, loginName);
        String digest = digest(password);
        CachedAuthentication cached = CACHE.get(cacheKey);
        // A hit needs an entry younger than cacheMillis, an identical password digest, and
        // matching tenant aliases when both are set. The sign-in trace and post-sign-in extension
        // still run on a hit.
        if (cached != null && cached.isValid(digest, cacheMillis) && sameTenant(cached.response, request)) {
            signedIn(request, cached.response);
            return ResponseHelper.result(cached.response);
        }

        ExtensionResultHolder<ResponseData<AuthenticationResponse>> holder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = userDetailsServiceManager.getProxy().retrieveUser(request, holder);
        ResponseData<AuthenticationResponse> result = holder.getResult();
        // NOT_HANDLED means no registered provider took this site type, reported as
        // INVALID_SITE_TYPE; a null holder result is treated the same.
        if (status == ExtensionResultStatusType.NOT_HANDLED || result == null) {
            return ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.INVALID_SITE_TYPE));
        }

        AuthenticationResponse response = result.getData();
        // Any failure evicts this key, so after a wrong password the next correct login goes to
        // the provider. The failure trace gets the request token, whose principal is the login
        // name.
        if (result.isError() || response == null || response.getUserId() == null) {
            CACHE.remove(cacheKey);
            traceLoginResult(request, false);
            // The provider's own error is returned unchanged; a success lacking data or user ID
            // becomes USER_NOT_FOUND.
            return result.isError() ? result : ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.USER_NOT_FOUND));
        }

        // Only successes are cached, together with the digest of the password that produced them.
        CACHE.put(cacheKey, new CachedAuthentication(response, digest));
        signedIn(request, response);
        return ResponseHelper.result(response);
    }

    @Override
    public Authentication authenticate(Authentication authentication) {
        PlatformAuthenticationToken request = (PlatformAuthenticationToken) authentication;
        ResponseData<AuthenticationResponse> result = retrieveUser(request);
        if (result.isError() || result.getData() == null) {
            // The message comes from the ErrorDTO when present, so it matches the error
            // retrieveUser callers would receive.
            throw new BadCredentialsException(result.getError() == null ? "Authentication failed" : result.getError().getMessage());
        }
        return PlatformAuthenticationToken.authenticated(result.getData(), toAuthorities(result.getData()));
    }

    @Override
    public boolean supports(Class<?> authentication) {
        return PlatformAuthenticationToken.class.isAssignableFrom(authentication);
    }

    /**
     * 사이트 유형의 로그인 캐시를 지운다.
     *
     * @param loginNames 지울 로그인 아이디들. 없으면 사이트 유형의 캐시 전체
     */
    public static void clearCache(SiteType siteType, String... loginNames) {
        if (siteType == null) {
            return;
        }
        // With no names, every key starting with the type plus ":" is removed, such as all "shop:"
        // entries. Otherwise each name goes through cacheKey, so any case works, and null names
        // are skipped.
        if (loginNames == null || loginNames.length == 0) {
            String prefix = siteType.getType() + ":";
            CACHE.keySet().removeIf(key -> key.startsWith(prefix));
            return;
        }
        for (String loginName : loginNames) {
            if (loginName != null) {
                CACHE.remove(cacheKey(siteType.getType(), loginName));
            }
        }
    }

    /**
     * A null role list or blank roles add nothing, so the result may be empty but is never null.
     */
    public static List<GrantedAuthority> toAuthorities(AuthenticationResponse response) {
        List<GrantedAuthority> authorities = new ArrayList<>();
        if (response.getRoles() != null) {
            for (String role : response.getRoles()) {
                if (StringUtils.isNotBlank(role)) {
                    authorities.add(new SimpleGrantedAuthority(role));
                }
            }
        }
        return authorities;
    }

    private void signedIn(PlatformAuthenticationToken request, AuthenticationResponse response) {
        // The success trace gets an authenticated token built from the response, whose principal
        // is the user ID rather than the login name.
        traceLoginResult(PlatformAuthenticationToken.authenticated(response, toAuthorities(response)), true);

        ExtensionResultHolder<AuthenticationResponse> holder = new ExtensionResultHolder<>(response);
        // Exceptions from the trace or the post-sign-in extension are logged and swallowed, so
        // they do not turn a successful login into an error.
        try {
            userAuthenticationExtensionManager.getProxy().postRequestSignin(holder);
        } catch (Exception e) {
            log.warn("Post sign-in handling failed for {}", request.getPrincipal(), e);
        }
    }

    private void traceLoginResult(PlatformAuthenticationToken token, boolean success) {
        try {
            userDetailsServiceManager.getProxy().traceLoginResult(token, success);
        } catch (Exception e) {
            log.warn("Login trace failed for {}", token.getPrincipal(), e);
        }
    }

    /**
     * Tenant aliases block a cache hit only when both are non-blank and differ; a missing alias on
     * either side matches anything.
     */
    private static boolean sameTenant(AuthenticationResponse response, PlatformAuthenticationToken request) {
        return StringUtils.isBlank(request.getTenantAlias())
                || StringUtils.isBlank(response.getTenantAlias())
                || StringUtils.equals(request.getTenantAlias(), response.getTenantAlias());
    }

    private static String cacheKey(String siteType, String loginName) {
        return siteType + ":" + StringUtils.lowerCase(loginName);
    }

    private static String digest(String password) {
        try {
            // A new Mac is built per call because Mac instances are not thread-safe and this
            // method runs concurrently.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CACHE_KEY, "HmacSHA256"));
            // The 32-byte HMAC-SHA256 output becomes 64 lowercase hex characters, which isValid
            // compares as ASCII bytes.
            return java.util.HexFormat.of().formatHex(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class CachedAuthentication {
        private final AuthenticationResponse response;
        private final String digest;
        private final long cachedAt = System.currentTimeMillis();

        private CachedAuthentication(AuthenticationResponse response, String digest) {
            this.response = response;
            this.digest = digest;
        }

        /**
         * Age is measured from cachedAt against the provider's window at read time, and digests
         * are compared with MessageDigest.isEqual.
         */
        private boolean isValid(String otherDigest, long cacheMillis) {
            return System.currentTimeMillis() - cachedAt < cacheMillis
                    && MessageDigest.isEqual(digest.getBytes(StandardCharsets.US_ASCII), otherDigest.getBytes(StandardCharsets.US_ASCII));
        }
    }
}
