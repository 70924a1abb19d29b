package io.lanrara.common.security.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;

import org.apache.commons.lang3.StringUtils;

/**
 * 사용자 인증(회원가입 정보 검증 포함) 예외
 */
public class UserAuthenticationException extends ErrorTypeException {

    public UserAuthenticationException(UserAuthenticationErrorType errorType) {
        super(errorType);
    }

    /**
     * 필드 값이 올바르지 않을 때의 예외.
     *
     * @param field   오류가 발생한 필드 이름
     * @param message 오류 메시지 (비어 있으면 기본 메시지)
     */
    public UserAuthenticationException(String field, String message) {
        // Always INVALID_VALUE (400). The field name shows only when no message is given.
        this(invalidValue(field, message));
    }

    private UserAuthenticationException(ErrorDTO error) {
        super(error.getMessage(), error);
    }

    private static ErrorDTO invalidValue(String field, String message) {
        ErrorDTO error = new ErrorDTO(UserAuthenticationErrorType.INVALID_VALUE);
        // A null or empty message falls back. For example, field "email" with no message gives the
        // INVALID_VALUE message followed by " (email)". This text also becomes the exception
        // message.
        error.setMessage(StringUtils.isNotEmpty(message) ? message : error.getMessage() + " (" + field + ")");
        return error;
    }
}
