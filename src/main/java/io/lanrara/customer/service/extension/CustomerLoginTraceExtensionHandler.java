package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;

import java.time.LocalDateTime;

public interface CustomerLoginTraceExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType loginTrace(String loginName, boolean success, ExtensionResultHolder<Boolean> resultHolder);

    ExtensionResultStatusType getLastLoggedInDate(String loginName, ExtensionResultHolder<LocalDateTime> resultHolder);

    ExtensionResultStatusType getLatestFailedCount(String loginName, ExtensionResultHolder<Integer> resultHolder);

    ExtensionResultStatusType initLatestFailCount(String loginName, ExtensionResultHolder<Boolean> resultHolder);
}
