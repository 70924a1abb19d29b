package io.lanrara.customer.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CustomerServiceErrorType extends EnumType<CustomerServiceErrorType> implements ErrorType {
    public static final CustomerServiceErrorType CUSTOMER_ID_NOT_FOUND = new CustomerServiceErrorType("CUSTOMER_ID_NOT_FOUND", "Customer id not found", "Customer ID 정보가 없습니다.", HttpStatus.BAD_REQUEST);
    public static final CustomerServiceErrorType CUSTOMER_NOT_FOUND = new CustomerServiceErrorType("CUSTOMER_NOT_FOUND", "Customer not found", "Customer 정보가 없습니다.", HttpStatus.BAD_REQUEST);

    public static final CustomerServiceErrorType CUSTOMER_ATTRIBUTE_NOT_FOUND = new CustomerServiceErrorType("CUSTOMER_ATTRIBUTE_NOT_FOUND", "Customer attribute not found", "추가 속성 정보가 없습니다.", HttpStatus.NOT_FOUND);

    private final int status;

    public CustomerServiceErrorType(String type, String friendlyType, String description, HttpStatus status) {
        super(type, friendlyType, description);
        this.status = status.value();
    }

    private CustomerServiceErrorType() {
        this.status = 200;
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
