package io.lanrara.customer.security.service;

import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.security.auth.data.AuthenticationRequest;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.service.exception.AuthenticationException;
import io.lanrara.common.security.service.exception.UserAuthenticationException;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.customer.data.CustomerCreateForm;

/**
 * Only sign-in and registration declare checked exceptions. traceLoginResult declares none and
 * reports its outcome as an ExtensionResultStatusType.
 */
public interface CustomerAuthenticationService {

    /**
     * Customer 로그인 요청 처리.
     * @param requestData
     * @return
     */
    AuthenticationResponse requestSignin(AuthenticationRequest requestData) throws AuthenticationException;

    /**
     * Customer 등록.
     *
     * 예외 처리
     * UserAuthenticationException : 사용자 인증 관련 예외
     * UserServiceException : 사용자 서비스 예외
     * AuthenticationException : 인증 예외
     * @param form
     * @return
     */
    AuthenticationResponse requestRegister(CustomerCreateForm<?> form) throws UserAuthenticationException, UserServiceException, AuthenticationException;

    /**
     * 로그인 결과에 대한 작업 수행
     * @param customerId
     * @param success
     * @return
     */
    ExtensionResultStatusType traceLoginResult(String customerId, boolean success);
}
