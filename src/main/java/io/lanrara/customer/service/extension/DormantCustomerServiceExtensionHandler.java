/*
 * Notifies each customer whose dormant state changed. For every target it looks up the user by
 * login name and chooses CUSTOMER_DORMANT when dormant is true or CUSTOMER_DORMANT_RELEASE when it
 * is false. It then sends that template with the customer and the user under "customer" and
 * "user".
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.MapUtil;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.service.CustomerService;
import io.lanrara.endpoint.event.EventServiceHelper;
import io.lanrara.notification.service.type.NotificationTemplateType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@RegisterExtensionHandler(manager = CustomerServiceExtensionManager.NAME, priority = 100)
public class DormantCustomerServiceExtensionHandler extends AbstractCustomerServiceExtensionHandler {
    protected final CustomerService customerService;

    public DormantCustomerServiceExtensionHandler(CustomerService customerService) {
        this.customerService = customerService;
    }

    @Override
    public ExtensionResultStatusType postDormantCustomer(List<CustomerDTO> targets, boolean dormant, ExtensionResultHolder<Boolean> resultHolder) {
        // A null or empty list returns NOT_HANDLED and sends nothing. A non-empty list returns
        // HANDLED and never sets the holder.
        if (CollectionUtils.isNotEmpty(targets)) {
            for (CustomerDTO customer : targets) {
                // One lookup and one message per customer, so a list of 3 customers sends 3
                // messages.
                User user = UserServiceHelper.getUserDataByLoginName(customer.getLoginName());

                NotificationTemplateType templateType = dormant ? NotificationTemplateType.CUSTOMER_DORMANT : NotificationTemplateType.CUSTOMER_DORMANT_RELEASE;

                EventServiceHelper.sendMessage(user, templateType, null, MapUtil.asMap(MapUtil.entry("customer", customer), MapUtil.entry("user", user)), new NotificationType[]{NotificationType.KAKAO, NotificationType.EMAIL});
            }

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
