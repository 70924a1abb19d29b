/*
 * Failure type for secede-user operations; it only forwards a SecedeUserErrorType to
 * ErrorTypeException.
 */
package io.lanrara.customer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * 탈퇴 회원 관련 도메인
 */
public class SecedeUserException extends ErrorTypeException {

  public SecedeUserException(SecedeUserErrorType errorType) {
    super(errorType);
  }

}
