/*
 * Builds the Spring Security filter chain. CSRF, HTTP Basic, form login, logout and the HTTP
 * session are all off. BearerTokenAuthenticationFilter sits before the anonymous filter, so a
 * valid token sets the user first. The authentication, account-lookup and error paths are open,
 * and every other request needs an authenticated user. An unauthenticated request gets a JSON
 * NOT_SIGNED_IN body from the entry point below. The password encoder bean comes from
 * PasswordHelper.
 */
package io.lanrara.common.security.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.security.auth.filter.BearerTokenAuthenticationFilter;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.security.service.PasswordHelper;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.web.response.ResponseWrapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;

/**
 * 웹 보안 설정: 상태 없는(stateless) 베어러 토큰 인증.
 * 로그인/회원가입/토큰 API(/customer/authentication/**)와 계정 찾기(/customer/request-auth)는 누구나,
 * 그 밖의 API 는 로그인한 사용자만 호출할 수 있다 (관리자 전용 작업은 서비스가 스스로 확인한다).
 */
@Configuration
@EnableWebSecurity
public class PlatformSecurityConfig {

    @Bean
    public PasswordEncoder passwordEncoder() {
        return PasswordHelper.getPasswordEncoder();
    }

    @Bean
    public SecurityFilterChain platformSecurityFilterChain(HttpSecurity http,
                                                           GatewayTokenAuthenticationService tokenAuthenticationService,
                                                           ObjectMapper objectMapper) throws Exception {
        PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();
        // With STATELESS, Spring Security neither creates nor reads an HTTP session, so each
        // request is authenticated only from its bearer header.
        http.csrf(csrf -> csrf.disable())
                .httpBasic(basic -> basic.disable())
                .formLogin(form -> form.disable())
                .logout(logout -> logout.disable())
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .authorizeHttpRequests(authorize -> authorize
                        .requestMatchers(path.matcher("/customer/authentication/**"),
                                path.matcher("/customer/request-auth"),
                                path.matcher("/error")).permitAll()
                        .anyRequest().authenticated())
                .exceptionHandling(exceptions -> exceptions.authenticationEntryPoint(unauthorizedEntryPoint(objectMapper)))
                .addFilterBefore(new BearerTokenAuthenticationFilter(tokenAuthenticationService), AnonymousAuthenticationFilter.class);
        return http.build();
    }

    /**
     * Replaces the default 401 handling. It writes a response with the NOT_SIGNED_IN error's
     * status and a UTF-8 JSON content type. The body is a ResponseWrapper with null data and that
     * error.
     */
    private static AuthenticationEntryPoint unauthorizedEntryPoint(ObjectMapper objectMapper) {
        return (request, response, authException) -> {
            ErrorDTO error = new ErrorDTO(UserServiceErrorType.NOT_SIGNED_IN);
            // The status is taken from the error type, so it follows whatever
            // UserServiceErrorType.NOT_SIGNED_IN defines.
            response.setStatus(error.getStatus());
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.setCharacterEncoding("UTF-8");
            objectMapper.writeValue(response.getOutputStream(), new ResponseWrapper<>(null, error));
        };
    }
}
