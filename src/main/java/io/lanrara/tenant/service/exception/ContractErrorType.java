/*
 * Defines the contract error kinds as ErrorType values, each with its own HTTP status.
 */
package io.lanrara.tenant.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class ContractErrorType extends EnumType<ContractErrorType> implements ErrorType {

    public static final ContractErrorType AGREE_NOT_FOUND =
            new ContractErrorType("AGREE_NOT_FOUND",
                    "Agreements not found", "약관 동의 정보가 없습니다.", "contract.agree.not.found",
                    HttpStatus.BAD_REQUEST);

    private final int status;

    /**
     * Every instance gets order 100, and the HttpStatus is kept only as its number, e.g.
     * BAD_REQUEST becomes 400.
     */
    public ContractErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
        super(100, type, friendlyType, description, messageKey);
        this.status = httpStatus.value();
    }

    /**
     * With no HttpStatus to read, the status is set to 500.
     */
    private ContractErrorType() {
        this.status = 500;
    }

    public int getStatus() {
        return status;
    }
}
