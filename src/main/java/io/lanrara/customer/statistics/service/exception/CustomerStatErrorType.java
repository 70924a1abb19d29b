/*
 * Defines the error types raised by the customer statistics code, each carrying a type code, a
 * readable name, a user-facing description and an HTTP status code that getStatus reports as an
 * int.
 */
package io.lanrara.customer.statistics.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CustomerStatErrorType extends EnumType<CustomerStatErrorType> implements ErrorType {
    /**
     * Reported with status 500 (server error), even though it describes missing statistics data.
     */
    public static final CustomerStatErrorType NO_DATA = new CustomerStatErrorType("NO_DATA",
            "No Data",
            "통계 데이터가 존재하지 않습니다.",
            HttpStatus.INTERNAL_SERVER_ERROR);
    /**
     * Reported with status 400, so it is treated as a client error, unlike NO_DATA.
     */
    public static final CustomerStatErrorType LIMIT_ONE_MONTH_IN_DAILY_STAT = new CustomerStatErrorType("LIMIT_ONE_MONTH_IN_DAILY_STAT",
            "Limit within one month, in daily stat",
            "일간 통계를 조회할 때는 1개월 이하의 기간을 설정해야 합니다.",
            HttpStatus.BAD_REQUEST);
    private final int status;

    public CustomerStatErrorType(String type, String friendlyType, String description, HttpStatus status) {
        super(type, friendlyType, description);
        // Converts the HttpStatus once to its numeric code; for example, BAD_REQUEST is stored as
        // 400.
        this.status = status.value();
    }

    /**
     * Calls EnumType's no-argument constructor implicitly and defaults the status to 500.
     */
    private CustomerStatErrorType() {
        this.status = HttpStatus.INTERNAL_SERVER_ERROR.value();
    }

    @Override
    public int getStatus() {
        return status;
    }


}
