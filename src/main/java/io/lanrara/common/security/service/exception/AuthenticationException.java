package io.lanrara.common.security.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * 로그인 처리 예외 (아이디 없음, 비밀번호 불일치, 사용 불가 계정 등)
 */
public class AuthenticationException extends ErrorTypeException {

    /**
     * Accepts only UserAuthenticationErrorType, so login failures carry those codes and statuses.
     */
    public AuthenticationException(UserAuthenticationErrorType errorType) {
        super(errorType);
    }
}
