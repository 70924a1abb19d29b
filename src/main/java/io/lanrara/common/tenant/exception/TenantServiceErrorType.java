/*
 * Holds a single tenant error, TENANT_NOT_MATCH, answered with 403 and a Korean message. Like the
 * other error types, it keeps the HTTP status as an int, which defaults to 500 when the private
 * no-argument constructor is used.
 */
package io.lanrara.common.tenant.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * 테넌트 관련 에러 타입
 */
public class TenantServiceErrorType extends EnumType<TenantServiceErrorType> implements ErrorType {

    public static final TenantServiceErrorType TENANT_NOT_MATCH =
            new TenantServiceErrorType("TENANT_NOT_MATCH", "Tenant not match", "테넌트 정보가 일치하지 않습니다.", HttpStatus.FORBIDDEN);

    private final int status;

    public TenantServiceErrorType(String type, String friendlyType, String description, HttpStatus httpStatus) {
        super(type, friendlyType, description);
        this.status = httpStatus.value();
    }

    private TenantServiceErrorType() {
        this.status = 500;
    }

    public int getStatus() {
        return status;
    }
}
