/*
 * Exception carrying a UserAuthenticationErrorType, thrown by sign-out when the given access token
 * has no live session.
 */
package io.lanrara.common.security.auth.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;

/**
 * 토큰 처리(갱신, 만료) 예외
 */
public class PlatformSecurityException extends ErrorTypeException {

    public PlatformSecurityException(UserAuthenticationErrorType errorType) {
        super(errorType);
    }
}
