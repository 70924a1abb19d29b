/*
 * Sends a notification after a user registers, attaching to the user-authentication extension
 * manager at priority 100. postRequestRegister takes the AuthenticationResponse already in the
 * holder and loads the user by its id. It then sends the CUSTOMER_REGISTERED template through the
 * two listed notification channels, with the user under the key "user".
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.service.extension.AbstractUserAuthenticationExtensionHandler;
import io.lanrara.common.security.auth.service.extension.data.UserCreateForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.MapUtil;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.endpoint.event.EventServiceHelper;
import io.lanrara.notification.service.type.NotificationTemplateType;

@RegisterExtensionHandler(manager = "rcmUserAuthenticationExtensionManager", priority = 100)
public class CustomerNotificationExtensionHandler extends AbstractUserAuthenticationExtensionHandler {
    public ExtensionResultStatusType postRequestRegister(UserCreateForm<?> userCreateForm, ExtensionResultHolder<AuthenticationResponse> resultHolder) {
        // Precondition: an earlier step must have put the response into the holder, because its
        // user id drives the lookup.
        AuthenticationResponse response = resultHolder.getResult();
        User user = UserServiceHelper.getUserData(response.getUserId());

        EventServiceHelper.sendMessage(user, NotificationTemplateType.CUSTOMER_REGISTERED, null, MapUtil.asMap(MapUtil.entry("user", user)), new NotificationType[]{NotificationType.KAKAO, NotificationType.EMAIL});

        // Returns HANDLED_CONTINUE rather than HANDLED, and leaves the response in the holder
        // unchanged.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Gated by the customer setting for registration notifications, which is fetched on each call.
     */
    public boolean isEnabled() {
        return CustomerSettings.getSettings().isNotificationRegisterEnabled();
    }
}
