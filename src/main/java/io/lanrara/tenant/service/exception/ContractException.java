/*
 * Raises a contract error and hands its ContractErrorType to the ErrorTypeException base.
 */
package io.lanrara.tenant.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class ContractException extends ErrorTypeException {

    public ContractException(ContractErrorType errorType) {
        super(errorType);
    }
}
