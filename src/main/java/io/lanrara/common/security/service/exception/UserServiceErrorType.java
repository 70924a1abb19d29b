/*
 * Lists the user-data error codes as EnumType constants, each with a code, an English label, a
 * Korean message and a numeric HTTP status. UserServiceException accepts them, optionally together
 * with the name of the field at fault. Construction and status handling match the authentication
 * error type.
 */
package io.lanrara.common.security.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * 사용자 정보 처리 관련 에러 타입
 */
public class UserServiceErrorType extends EnumType<UserServiceErrorType> implements ErrorType {

    public static final UserServiceErrorType INVALID_PASSWORD_PATTERN =
            new UserServiceErrorType("INVALID_PASSWORD_PATTERN", "Invalid password pattern", "비밀번호 형식이 올바르지 않습니다.", HttpStatus.BAD_REQUEST);

    public static final UserServiceErrorType DUPLICATE_PASSWORD_IS_NOT_PERMITTED =
            new UserServiceErrorType("DUPLICATE_PASSWORD_IS_NOT_PERMITTED", "Duplicate password is not permitted", "최근 사용한 비밀번호는 사용할 수 없습니다.", HttpStatus.BAD_REQUEST);

    public static final UserServiceErrorType WRONG_ACCESS =
            new UserServiceErrorType("WRONG_ACCESS", "Wrong access", "잘못된 접근입니다.", HttpStatus.BAD_REQUEST);

    public static final UserServiceErrorType NOT_OWNED_DATA =
            new UserServiceErrorType("NOT_OWNED_DATA", "Not owned data", "소유하지 않은 데이터입니다.", HttpStatus.FORBIDDEN);

    public static final UserServiceErrorType DUPLICATE_ATTRIBUTE_KEY =
            new UserServiceErrorType("DUPLICATE_ATTRIBUTE_KEY", "Duplicate attribute key", "이미 존재하는 속성 이름입니다.", HttpStatus.BAD_REQUEST);

    /**
     * NOT_SIGNED_IN maps to 401, while PERMISSION_DENIED and NOT_OWNED_DATA map to 403. This
     * separates a missing login from a signed-in user who lacks rights.
     */
    public static final UserServiceErrorType NOT_SIGNED_IN =
            new UserServiceErrorType("NOT_SIGNED_IN", "Not signed in", "로그인이 필요합니다.", HttpStatus.UNAUTHORIZED);

    public static final UserServiceErrorType PERMISSION_DENIED =
            new UserServiceErrorType("PERMISSION_DENIED", "Permission denied", "접근 권한이 없습니다.", HttpStatus.FORBIDDEN);

    private final int status;

    public UserServiceErrorType(String type, String friendlyType, String description, HttpStatus httpStatus) {
        super(type, friendlyType, description);
        this.status = httpStatus.value();
    }

    private UserServiceErrorType() {
        // Built without an HttpStatus, these instances report 500.
        this.status = 500;
    }

    public int getStatus() {
        return status;
    }
}
