/*
 * Both static getters run the same fallback, and each step uses trimToNull to treat a blank value
 * as absent. A header of "  " falls through to the token, while " acme " yields "acme". The
 * defaults sit in static fields written by the Spring constructor, so the last step returns null
 * before that bean is built. Threads without a bound servlet request or an authenticated token
 * skip those steps and reach the default.
 */
package io.lanrara.common.tenant;

import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 현재 요청의 테넌트/사이트 alias.
 * 요청 헤더(X-Tenant-Alias, X-Site-Alias) 가 있으면 그 값, 없으면 로그인 사용자의 값, 그것도 없으면 설정의 기본값
 * (platform.config.tenant.default-tenant-alias, platform.config.tenant.default-site-alias) 이다.
 */
@Component
public class TenantHelper {

    public static final String TENANT_ALIAS_HEADER = "X-Tenant-Alias";
    public static final String SITE_ALIAS_HEADER = "X-Site-Alias";

    /**
     * Static so that the static lookups can read them. A missing or blank property leaves them
     * null.
     */
    private static String defaultTenantAlias;
    private static String defaultSiteAlias;

    public TenantHelper(@Value("${platform.config.tenant.default-tenant-alias:}") String defaultTenantAlias,
                        @Value("${platform.config.tenant.default-site-alias:}") String defaultSiteAlias) {
        TenantHelper.defaultTenantAlias = StringUtils.trimToNull(defaultTenantAlias);
        TenantHelper.defaultSiteAlias = StringUtils.trimToNull(defaultSiteAlias);
    }

    public static String getTenantAliasFromWebRequestContext() {
        String alias = getHeader(TENANT_ALIAS_HEADER);
        if (alias == null) {
            PlatformAuthenticationToken token = getAuthenticatedToken();
            // The token's alias is trimmed as well, so a blank one falls back to the default just
            // as a missing one does.
            alias = token == null ? null : StringUtils.trimToNull(token.getTenantAlias());
        }
        return alias == null ? defaultTenantAlias : alias;
    }

    public static String getSiteAliasFromWebRequestContext() {
        String alias = getHeader(SITE_ALIAS_HEADER);
        if (alias == null) {
            PlatformAuthenticationToken token = getAuthenticatedToken();
            alias = token == null ? null : StringUtils.trimToNull(token.getSiteAlias());
        }
        return alias == null ? defaultSiteAlias : alias;
    }

    private static String getHeader(String name) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // RequestContextHolder holds attributes only for threads bound to a request, so any other
        // thread gets null here.
        if (attributes instanceof ServletRequestAttributes servletAttributes) {
            HttpServletRequest request = servletAttributes.getRequest();
            return StringUtils.trimToNull(request.getHeader(name));
        }
        return null;
    }

    private static PlatformAuthenticationToken getAuthenticatedToken() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // A token that is not authenticated is ignored, so its aliases never replace the default.
        if (authentication instanceof PlatformAuthenticationToken token && token.isAuthenticated()) {
            return token;
        }
        return null;
    }
}
