/*
 * Declares the login-trace callbacks a handler must supply: record an attempt, find the latest
 * successful login time, read the current failure count and reset it. Each returns a status and
 * passes its value through the holder; the JPA and Mongo handlers in this package implement it.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

import java.time.LocalDateTime;

public interface CustomerLoginTraceExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType loginTrace(String customerId, boolean success, ExtensionResultHolder<Boolean> resultHolder);

    ExtensionResultStatusType getLastLoggedInDate(String customerId, ExtensionResultHolder<LocalDateTime> resultHolder);

    ExtensionResultStatusType getLatestFailedCount(String customerId, ExtensionResultHolder<Integer> resultHolder);

    ExtensionResultStatusType initLatestFailCount(String customerId, ExtensionResultHolder<Boolean> resultHolder);
}
