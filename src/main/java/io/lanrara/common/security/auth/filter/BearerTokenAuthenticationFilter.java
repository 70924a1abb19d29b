/*
 * Servlet filter that runs once per request and turns a bearer access token into the current
 * user's authentication, then continues the chain whether or not a user was set. The token is
 * resolved through GatewayTokenAuthenticationService. A new SecurityContext is installed only when
 * a non-null authentication comes back and ApiPermissionChecker accepts its user ID. Requests with
 * no header, another scheme, or an unknown or expired token pass through unauthenticated, and the
 * authorization rules later in the chain decide what they may reach.
 */
package io.lanrara.common.security.auth.filter;

import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.security.service.ApiPermissionChecker;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * "Authorization: Bearer {접근 토큰}" 헤더의 토큰이 유효하면 그 사용자를 현재 사용자로 한다.
 * 토큰이 없거나 유효하지 않으면 익명 요청으로 계속 진행한다 (보호된 API 는 401).
 */
public class BearerTokenAuthenticationFilter extends OncePerRequestFilter {

    private static final String BEARER_PREFIX = "Bearer ";

    private final GatewayTokenAuthenticationService tokenAuthenticationService;

    public BearerTokenAuthenticationFilter(GatewayTokenAuthenticationService tokenAuthenticationService) {
        this.tokenAuthenticationService = tokenAuthenticationService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        // The prefix check ignores case, so "bearer abc" and "Bearer abc" both match, while "Basic
        // ..." headers are left alone.
        if (header != null && StringUtils.startsWithIgnoreCase(header, BEARER_PREFIX)) {
            // For "Bearer  abc " the text after the seven-character prefix is " abc ", which trim
            // turns into "abc".
            String accessToken = header.substring(BEARER_PREFIX.length()).trim();
            PlatformAuthenticationToken authentication = this.tokenAuthenticationService.getAuthentication(accessToken);
            if (authentication != null && ApiPermissionChecker.isPermitted(authentication.getUserId())) {
                SecurityContext context = SecurityContextHolder.createEmptyContext();
                context.setAuthentication(authentication);
                SecurityContextHolder.setContext(context);
            }
        }
        filterChain.doFilter(request, response);
    }
}
