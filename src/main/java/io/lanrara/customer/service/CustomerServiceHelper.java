/*
 * Lets static code reach the customer and login-trace services without injection. Each getter
 * looks up its bean in ApplicationContextHolder on first use and caches it in a static field. The
 * three lookup methods delegate to those cached services.
 */
package io.lanrara.customer.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.customer.domain.CustomerPassword;

import java.time.LocalDateTime;

public class CustomerServiceHelper {

    /**
     * Null until the first getCustomerService call. After that, every call returns the same cached
     * instance instead of asking the context again.
     */
    private static CustomerService customerService;

    private static CustomerLoginTraceService customerLoginTraceService;

    public static final CustomerService getCustomerService() {
        if (customerService == null) {
            customerService = ApplicationContextHolder.getBean(CustomerService.class);
        }
        return customerService;
    }

    /**
     * Caches the login-trace bean in the same way. getLastLoggedIn and getLatestFailedCount both
     * go through it.
     */
    public static final CustomerLoginTraceService getCustomerLoginTraceService() {
        if (customerLoginTraceService == null) {
            customerLoginTraceService = ApplicationContextHolder.getBean(CustomerLoginTraceService.class);
        }
        return customerLoginTraceService;
    }

    public static LocalDateTime getLastLoggedIn(String customerId) {
        return getCustomerLoginTraceService().getLastLoggedInDate(customerId);
    }

    public static int getLatestFailedCount(String customerId) {
        return getCustomerLoginTraceService().getLatestFailedCount(customerId);
    }

    public static CustomerPassword findRecentPassword(String customerId) {
        return getCustomerService().findRecentPassword(customerId);
    }

}
