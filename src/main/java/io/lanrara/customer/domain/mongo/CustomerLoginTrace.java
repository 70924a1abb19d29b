/*
 * MongoDB record of one customer login attempt, with user id, outcome, running failure count and
 * client IP. success starts a clean trace, and fail derives the next failed trace from the current
 * one.
 */
package io.lanrara.customer.domain.mongo;

import io.lanrara.common.security.data.UserLoginTrace;
import io.lanrara.common.util.RequestUtil;

import lombok.Data;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
@Data
public class CustomerLoginTrace extends UserLoginTrace<CustomerLoginTrace> {

    public static CustomerLoginTrace success(String customerId) {
        return create(customerId, true, 0);
    }

    private static CustomerLoginTrace create(String userId, boolean success, int failedCount) {
        CustomerLoginTrace trace = new CustomerLoginTrace();
        trace = trace.withUserId(userId);
        trace = trace.withSuccess(success);
        trace = trace.withFailedCount(failedCount);
        // The IP comes from the current request.
        trace = trace.withIpAddress(RequestUtil.getClientIp());
        return trace;
    }

    /**
     * The failure count restarts at 1 after a success and otherwise adds one: success then fail
     * gives 1, and another fail gives 2.
     */
    public CustomerLoginTrace fail() {
        return CustomerLoginTrace.create(this.getUserId(), false,
                BooleanUtils.toBoolean(this.success) ? 1 : (this.getFailedCount() + 1));
    }
}
