/*
 * Exposes the customer authentication HTTP endpoints under /customer/authentication: sign-in,
 * token refresh, sign-out and registration. Sign-in, refresh and sign-out hand their request
 * fields to the gateway token service, and registration goes to the customer authentication
 * service. Sign-in and refresh return the service's ResponseData unchanged and let exceptions
 * propagate. Sign-out and registration catch failures and return them as a ResponseData carrying
 * an error. The collaborators are constructor-injected final fields, so the controller holds no
 * request state between calls.
 */
package io.lanrara.customer.controller;

import io.lanrara.common.documentation.Example;
import io.lanrara.common.documentation.RestDocument;
import io.lanrara.common.documentation.RestEndpoint;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.security.auth.data.AuthenticationRequest;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.data.Token;
import io.lanrara.common.security.auth.data.TokenExpireRequest;
import io.lanrara.common.security.auth.data.TokenRefreshRequest;
import io.lanrara.common.security.auth.exception.PlatformSecurityException;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.transformer.ConditionalExcludeScan;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.customer.data.CustomerCreateForm;
import io.lanrara.customer.security.service.CustomerAuthenticationService;

import jakarta.validation.Valid;

import java.util.ArrayList;

import lombok.extern.slf4j.Slf4j;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 고객 접근을 위한 API Controller 입니다.
 */
@Slf4j
@RestController
@ConditionalExcludeScan
@RequestMapping(value = { "/customer/authentication" })
@RestDocument(project = "Customer Authentication", value = "고객 인증 정보")
public class CustomerAuthenticationController {
    protected final PasswordEncoder passwordEncoder;
    // Used only by the registration endpoint to create the customer account.
    protected final CustomerAuthenticationService customerAuthenticationService;
    // Issues, refreshes and expires tokens for the sign-in, refresh and sign-out endpoints.
    protected final GatewayTokenAuthenticationService gatewayTokenAuthenticationService;

    // Spring injects all three collaborators through this single constructor, so the fields are
    // set before any endpoint runs.
    public CustomerAuthenticationController(PasswordEncoder passwordEncoder,
            CustomerAuthenticationService customerAuthenticationService,
            GatewayTokenAuthenticationService gatewayTokenAuthenticationService) {
        this.passwordEncoder = passwordEncoder;

        this.customerAuthenticationService = customerAuthenticationService;
        this.gatewayTokenAuthenticationService = gatewayTokenAuthenticationService;
    }

    @PostMapping(value = "/signin")
    @RestEndpoint(stage = "고객 인증 정보", value = "로그인", description = "AuthenticationRequest 를 전송하여 로그인 처리. 토큰 정보, 유저 ID, 테넌트 및 사이트 정보를 응답 받는다.")
    public ResponseData<Token> authorize(@Valid @RequestBody @Example("{\n" +
            "  \"siteType\": \"fake_data\",\n" +
            "  \"loginName\": \"fake_data\",\n" +
            "  \"password\": \"fake_data\",\n" +
            "  \"tenantAlias\": \"fake_data\",\n" +
            "  \"siteAlias\": \"fake_data\"\n" +
            "}"
    ) AuthenticationRequest request) {
        //토큰 요청 먼저 만듬
        PlatformAuthenticationToken tokenRequest =
                new PlatformAuthenticationToken(request.getLoginName(),
                        request.getPassword(),
                        new ArrayList<>(),
                        request.getSiteType(),
                        null,
                        request.getTenantAlias(),
                        request.getSiteAlias());
        // The token request carries an empty authority list and null in its fifth position, so the
        // service decides what the caller is granted. No exception is caught here; the service
        // alone decides whether the call succeeds and what goes into the response.
        return this.gatewayTokenAuthenticationService.createAccessToken(tokenRequest);
    }

    @PostMapping(value = "/refresh")
    @RestEndpoint(stage = "고객 인증 정보", value = "토큰 갱신", description = "TokenRefreshRequest 를 전송하여 발급받은 토큰 갱신. 토큰 정보, 유저 ID, 테넌트 및 사이트 정보를 응답 받는다.")
    public ResponseData<Token> refreshToken(@Valid @RequestBody TokenRefreshRequest request) {
        // Both tokens are forwarded exactly as received, so the service must check that they
        // belong together.
        return this.gatewayTokenAuthenticationService.refreshToken(request.getAccessToken(), request.getRefreshToken());
    }

    // GET is accepted as well as POST, but both bind a JSON body, so a GET caller must still send
    // a TokenExpireRequest body.
    @RequestMapping(value = "/signout", method = { RequestMethod.GET, RequestMethod.POST })
    @RestEndpoint(stage = "고객 인증 정보", value = "로그아웃", description = "TokenExpireRequest 을 전송하여 로그아웃 처리")
    public ResponseData<String> signout(@Valid @RequestBody TokenExpireRequest request) {
        try {
            // Only a PlatformSecurityException is turned into a "Fail" result; any other exception
            // from the service propagates out of this method.
            this.gatewayTokenAuthenticationService.signOut(request.getAccessToken());
            return ResponseHelper.result("Success");
        } catch (PlatformSecurityException e) {
            // The result text is "Fail" and the error comes from the exception, so the caller gets
            // a normal response that reports the failure.
            return ResponseHelper.result("Fail", e.getError());
        }
    }

    @RequestMapping(value = "/register", method = RequestMethod.POST)
    @RestEndpoint(stage = "고객 인증 정보", value = "회원 가입", description = "CustomerCreateForm 를 전송하여 회원 가입 진행")
    public ResponseData<AuthenticationResponse> requestRegister(@Valid @RequestBody CustomerCreateForm request) {
        log.info("requested info : {}", request);
        ResponseData<AuthenticationResponse> responseData;

        // Catching Exception here means any failure thrown by the service, checked or runtime,
        // becomes a response body instead of propagating.
        try {
            AuthenticationResponse response = this.customerAuthenticationService.requestRegister(request);

            responseData = ResponseHelper.result(response);
        } catch (Exception e) {
            // On failure the data part is null and the ErrorDTO is built from the caught
            // exception.
            responseData = ResponseHelper.result(null, new ErrorDTO(e));
        }

        // Logged after the try block so that both success and failure results appear in the log.
        log.info("Result is {}", responseData);
        return responseData;
    }
}
