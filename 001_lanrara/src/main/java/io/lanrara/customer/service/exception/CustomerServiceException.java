package io.lanrara.customer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;

public class CustomerServiceException extends ErrorTypeException {
    public CustomerServiceException(CustomerServiceErrorType errorType) {
        super(errorType);
    }

    public CustomerServiceException(CustomerServiceErrorType errorType, Throwable cause) {
        super(errorType, cause);
    }

    public CustomerServiceException(String message, ErrorDTO errorDTO) {
        super(message, errorDTO);
    }

}
