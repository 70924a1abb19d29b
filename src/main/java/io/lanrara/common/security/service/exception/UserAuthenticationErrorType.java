/*
 * Defines the authentication error codes as public constants of an EnumType subclass. Each
 * constant holds a code, an English label, a Korean user message and an HTTP status kept as its
 * int value. AuthenticationException and UserAuthenticationException are built from these
 * constants, and getStatus exposes the numeric status.
 */
package io.lanrara.common.security.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * 사용자 인증(로그인, 회원가입, 토큰) 관련 에러 타입
 */
public class UserAuthenticationErrorType extends EnumType<UserAuthenticationErrorType> implements ErrorType {

    /**
     * UserAuthenticationException's field constructor uses this constant. When it is given no
     * message, it appends the field name in parentheses to this message.
     */
    public static final UserAuthenticationErrorType INVALID_VALUE =
            new UserAuthenticationErrorType("INVALID_VALUE", "Invalid value", "입력값이 올바르지 않습니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType INVALID_LOGIN_NAME =
            new UserAuthenticationErrorType("INVALID_LOGIN_NAME", "Invalid login name", "로그인 아이디가 올바르지 않습니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType NAME_REQUIRED =
            new UserAuthenticationErrorType("NAME_REQUIRED", "Name required", "이름을 입력해야 합니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType INVALID_EMAILADDRESS =
            new UserAuthenticationErrorType("INVALID_EMAILADDRESS", "Invalid email address", "이메일 주소가 올바르지 않습니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType DUPLICATED_EMAILADDRESS =
            new UserAuthenticationErrorType("DUPLICATED_EMAILADDRESS", "Duplicated email address", "이미 사용중인 이메일 주소입니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType DUPLICATED_LOGIN_NAME =
            new UserAuthenticationErrorType("DUPLICATED_LOGIN_NAME", "Duplicated login name", "이미 사용중인 로그인 아이디입니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType DUPLICATED_PERSONAL_CODE =
            new UserAuthenticationErrorType("DUPLICATED_PERSONAL_CODE", "Duplicated personal code", "이미 가입된 본인인증 정보입니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType INVALID_SITE_ALIAS =
            new UserAuthenticationErrorType("INVALID_SITE_ALIAS", "Invalid site alias", "사이트 정보가 올바르지 않습니다.", HttpStatus.BAD_REQUEST);

    public static final UserAuthenticationErrorType INVALID_SITE_TYPE =
            new UserAuthenticationErrorType("INVALID_SITE_TYPE", "Invalid site type", "인증을 처리할 수 있는 사이트 유형이 아닙니다.", HttpStatus.BAD_REQUEST);

    /**
     * Shares its message and its 401 status with PASSWORD_NOT_MATCHED, so the response text does
     * not reveal whether the login name exists. Only the type code differs between the two.
     */
    public static final UserAuthenticationErrorType USER_NOT_FOUND =
            new UserAuthenticationErrorType("USER_NOT_FOUND", "User not found", "아이디 또는 비밀번호가 일치하지 않습니다.", HttpStatus.UNAUTHORIZED);

    public static final UserAuthenticationErrorType PASSWORD_NOT_MATCHED =
            new UserAuthenticationErrorType("PASSWORD_NOT_MATCHED", "Password not matched", "아이디 또는 비밀번호가 일치하지 않습니다.", HttpStatus.UNAUTHORIZED);

    /**
     * Account-state errors map to 403, while credential and token errors map to 401.
     */
    public static final UserAuthenticationErrorType INACTIVE_USER =
            new UserAuthenticationErrorType("INACTIVE_USER", "Inactive user", "사용할 수 없는 계정입니다.", HttpStatus.FORBIDDEN);

    public static final UserAuthenticationErrorType DORMANT_USER =
            new UserAuthenticationErrorType("DORMANT_USER", "Dormant user", "휴면 상태의 계정입니다.", HttpStatus.FORBIDDEN);

    public static final UserAuthenticationErrorType INVALID_TOKEN =
            new UserAuthenticationErrorType("INVALID_TOKEN", "Invalid token", "유효하지 않은 토큰입니다.", HttpStatus.UNAUTHORIZED);

    public static final UserAuthenticationErrorType EXPIRED_TOKEN =
            new UserAuthenticationErrorType("EXPIRED_TOKEN", "Expired token", "만료된 토큰입니다.", HttpStatus.UNAUTHORIZED);

    /**
     * Stored as the numeric code, e.g. BAD_REQUEST gives 400 and FORBIDDEN gives 403.
     */
    private final int status;

    /**
     * Public, so code outside this class can create further error types. A null httpStatus makes
     * value() throw NullPointerException.
     */
    public UserAuthenticationErrorType(String type, String friendlyType, String description, HttpStatus httpStatus) {
        super(type, friendlyType, description);
        this.status = httpStatus.value();
    }

    /**
     * Instances made through this private constructor report 500 and get EnumType's fields from
     * its no-argument constructor.
     */
    private UserAuthenticationErrorType() {
        this.status = 500;
    }

    public int getStatus() {
        return status;
    }
}
