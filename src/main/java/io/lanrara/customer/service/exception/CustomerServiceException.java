/*
 * Carries customer-domain failures through the shared ErrorTypeException. It accepts a
 * CustomerServiceErrorType, optionally with a cause or a custom message, or a prebuilt ErrorDTO,
 * and every constructor only forwards to the superclass.
 */
package io.lanrara.customer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;

/**
 * 고객 도메인 전용 ErrorTypeException 클래스 이다
 */
public class CustomerServiceException extends ErrorTypeException {

  public CustomerServiceException(CustomerServiceErrorType errorType) {
    super(errorType);
  }

  public CustomerServiceException(CustomerServiceErrorType errorType, Throwable throwable) {
    super(errorType, throwable);
  }

  public CustomerServiceException(String message, ErrorDTO errors) {
    super(message, errors);
  }

  public CustomerServiceException(String message, CustomerServiceErrorType errorType) {
    super(message, errorType);
  }

  /**
   * Takes the exception message from the DTO itself, so error must be non-null.
   */
  public CustomerServiceException(ErrorDTO error) {
    super(error.getMessage(), error);
  }

}
