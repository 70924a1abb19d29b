/*
 * Handles the secede callbacks for the customer service manager at priority 200. The pre-secede
 * hook declines. For a non-empty list, the post-secede hook sends CUSTOMER_SECEDED to each
 * customer, but only while the secede-notification setting is on. That setting does not change the
 * returned status.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.MapUtil;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.service.CustomerService;
import io.lanrara.endpoint.event.EventServiceHelper;
import io.lanrara.notification.service.type.NotificationTemplateType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = CustomerServiceExtensionManager.NAME, priority = 200)
public class SecedeCustomerServiceExtensionHandler extends AbstractCustomerServiceExtensionHandler {
    protected final CustomerService customerService;

    public SecedeCustomerServiceExtensionHandler(CustomerService customerService) {
        this.customerService = customerService;
    }

    @Override
    public ExtensionResultStatusType preSecedeCustomer(List<CustomerDTO> targets, ExtensionResultHolder<Boolean> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postSecedeCustomer(List<CustomerDTO> targets, ExtensionResultHolder<Boolean> resultHolder) {
        // A null or empty list returns NOT_HANDLED.
        if (CollectionUtils.isNotEmpty(targets)) {
            // With the setting off, a non-empty list still returns HANDLED even though nothing is
            // sent.
            if (CustomerSettings.getSettings().isNotificationSecededEnabled()) {
                notifySecededCustomer(targets);
            }

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * For each customer, looks up the user by login name and sends one message carrying both the
     * customer and the user; two targets mean two messages.
     */
    private void notifySecededCustomer(List<CustomerDTO> targets) {
        for (CustomerDTO customer : targets) {
            User user = UserServiceHelper.getUserDataByLoginName(customer.getLoginName());

            EventServiceHelper.sendMessage(user, NotificationTemplateType.CUSTOMER_SECEDED, null, MapUtil.asMap(MapUtil.entry("customer", customer), MapUtil.entry("user", user)), new NotificationType[]{NotificationType.KAKAO, NotificationType.EMAIL});
        }
    }
}
