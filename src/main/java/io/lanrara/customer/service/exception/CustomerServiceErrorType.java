/*
 * Defines the customer domain's error constants as EnumType instances. Each one pairs a type key,
 * a short English label, a Korean message and an HTTP status, and keeps the status only as its int
 * code. CustomerServiceException wraps one of these, and getStatus exposes the code.
 */
package io.lanrara.customer.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * 고객 도메인 서비스 에러 타입 목록
 *
 * 목록에 없는 에러 의 경우 도메인 별로 각자의 에러 타입을 정의 해서 관리한다
 */
public class CustomerServiceErrorType extends EnumType<CustomerServiceErrorType> implements ErrorType {

  /**
   * Most constants map to 400; CUSTOMER_ATTRIBUTE_NOT_FOUND and PASSWORD_NOT_FOUND use 404, and
   * NOT_MATCHED uses 403.
   */
  public static final CustomerServiceErrorType CUSTOMER_ID_NOT_FOUND =
      new CustomerServiceErrorType("CUSTOMER_ID_NOT_FOUND", "Customer id not found", "Customer ID 정보가 없습니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType CUSTOMER_NOT_FOUND =
      new CustomerServiceErrorType("CUSTOMER_NOT_FOUND", "Customer not found", "Customer 정보가 없습니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType CUSTOMER_ATTRIBUTE_NOT_FOUND =
      new CustomerServiceErrorType("CUSTOMER_ATTRIBUTE_NOT_FOUND", "Customer attribute not found", "추가 속성 정보가 없습니다.", HttpStatus.NOT_FOUND);

  public static final CustomerServiceErrorType CUSTOMER_ROLE_ID_NOT_FOUND =
      new CustomerServiceErrorType("CUSTOMER_ROLE_ID_NOT_FOUND", "CustomerRole id not found", "CustomerRole ID 정보가 없습니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType CUSTOMER_ROLE_NOT_FOUND =
      new CustomerServiceErrorType("CUSTOMER_ROLE_NOT_FOUND", "CustomerRole not found", "CustomerRole 정보가 없습니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType NAME_REQUIRED =
      new CustomerServiceErrorType("NAME_REQUIRED", "Name required", "이름을 입력해야 합니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType ALIAS_REQUIRED =
      new CustomerServiceErrorType("ALIAS_REQUIRED", "Alias required", "Alias 를 입력해야 합니다.", HttpStatus.BAD_REQUEST);


  public static final CustomerServiceErrorType TENANT_ALIAS_REQUIRED =
      new CustomerServiceErrorType("TENANT_ALIAS_REQUIRED", "Required tenantAlias", "TenantAlias 정보가 없습니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType CUSTOMER_ROLE_DUPLICATED =
      new CustomerServiceErrorType("CUSTOMER_ROLE_DUPLICATED", "Duplicated CustomerRole", "이미 동일한 Alias 를 가진 CustomerRole 이 존재합니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType NOT_MATCHED =
      new CustomerServiceErrorType("NOT_MATCHED", "Customer is not matched", "회원 정보가 일치하지 않습니다.", HttpStatus.FORBIDDEN);

  public static final CustomerServiceErrorType PASSWORD_NOT_FOUND =
      new CustomerServiceErrorType("PASSWORD_NOT_FOUND", "Password is not found", "비밀번호를 설정하지 않았습니다.", HttpStatus.NOT_FOUND);

  public static final CustomerServiceErrorType DORMANT_NOTIFICATION_TYPE_NOT_FOUND =
      new CustomerServiceErrorType("DORMANT_NOTIFICATION_TYPE_NOT_FOUND", "DormantNotificationType not found", "휴면 관리 대상을 조회할 수 있는 조건 정보가 없습니다.", HttpStatus.BAD_REQUEST);

  public static final CustomerServiceErrorType CONTRACT_NOTIFICATION_TYPE_NOT_FOUND =
      new CustomerServiceErrorType("CONTRACT_NOTIFICATION_TYPE_NOT_FOUND", "ContractNotificationType not found", "회원 약관 안내 대상을 조회할 수 있는 조건 정보가 없습니다.", HttpStatus.BAD_REQUEST);

  /**
   * Stored as a plain int, not as the HttpStatus, so HttpStatus.BAD_REQUEST becomes 400 and the
   * enum object is not kept.
   */
  private final int status;

  /**
   * httpStatus must be non-null, because value() is called on it here.
   */
  public CustomerServiceErrorType(String type, String friendlyType, String description, HttpStatus httpStatus) {
    super(type, friendlyType, description);
    this.status = httpStatus.value();
  }

  /**
   * Private and reachable only inside the class; it relies on EnumType's no-arg constructor for
   * the other fields and fixes status at 500.
   */
  private CustomerServiceErrorType() {
    this.status = 500;
  }

  public int getStatus() {
    return status;
  }
}
