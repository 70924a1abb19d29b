package io.lanrara.common.security.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * 사용자 정보 처리 예외
 */
public class UserServiceException extends ErrorTypeException {

    public UserServiceException(UserServiceErrorType errorType) {
        super(errorType);
    }

    /**
     * @param field     오류가 발생한 필드 이름
     * @param errorType 에러 타입
     */
    public UserServiceException(String field, UserServiceErrorType errorType) {
        // Ties the error to the given field name, handed to ErrorTypeException with the type.
        super(field, errorType);
    }
}
