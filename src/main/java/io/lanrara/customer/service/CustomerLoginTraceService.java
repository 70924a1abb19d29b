/*
 * Tracks login attempts per customer id: records outcomes, reads the last login and recent
 * failures, and resets the failure count.
 */
package io.lanrara.customer.service;

import java.time.LocalDateTime;

public interface CustomerLoginTraceService {

    boolean loginTrace(String customerId, boolean success);

    LocalDateTime getLastLoggedInDate(String customerId);

    int getLatestFailedCount(String  customerId);

    boolean initLatestFailCount(String customerId);
}
