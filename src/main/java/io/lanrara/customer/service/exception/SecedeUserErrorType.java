/*
 * Defines the secede-user error constants, each with a type key, label, Korean message, message
 * key and an HTTP status kept as an int, for SecedeUserException to carry.
 */
package io.lanrara.customer.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class SecedeUserErrorType extends EnumType<SecedeUserErrorType> implements ErrorType {

  public static final SecedeUserErrorType NOT_FOUND =
      new SecedeUserErrorType("NOT_FOUND",
          "not found", "데이터가 존재하지 않습니다.", "not.found",
          HttpStatus.NOT_FOUND);

  public static final SecedeUserErrorType CUSTOMER_ID_REQUIRED =
      new SecedeUserErrorType("CUSTOMER_ID_REQUIRED",
          "Customer id is required", "탈퇴 회원 아이디 정보가 필요합니다.", "customer.id.required",
          HttpStatus.BAD_REQUEST);

  private final int status;

  public SecedeUserErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
    // Every instance gets order 100, and the status is taken from the HttpStatus code, so
    // NOT_FOUND stores 404 and CUSTOMER_ID_REQUIRED stores 400.
    super(100, type, friendlyType, description, messageKey);
    this.status = httpStatus.value();
  }

  /**
   * Private, so outside code must use the public constructor; it sets status to 500.
   */
  private SecedeUserErrorType() {
    this.status = 500;
  }

  public int getStatus() {
    return status;
  }
}
