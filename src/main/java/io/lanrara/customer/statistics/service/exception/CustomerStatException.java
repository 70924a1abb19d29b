/*
 * Wraps a CustomerStatErrorType in the shared ErrorTypeException so it can be thrown as a
 * statistics error.
 */
package io.lanrara.customer.statistics.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class CustomerStatException extends ErrorTypeException {
    public CustomerStatException(CustomerStatErrorType errorType) {
        super(errorType);
    }
}
