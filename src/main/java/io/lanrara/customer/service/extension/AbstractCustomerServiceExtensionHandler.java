/*
 * Gives every CustomerServiceExtensionHandler callback a default that returns NOT_HANDLED and
 * leaves both the target list and the result holder untouched. A subclass then overrides only the
 * callbacks it reacts to. DormantCustomerServiceExtensionHandler overrides postDormantCustomer
 * this way, and SecedeCustomerServiceExtensionHandler overrides the two secede callbacks.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.customer.data.CustomerDTO;

import java.util.List;

public abstract class AbstractCustomerServiceExtensionHandler implements CustomerServiceExtensionHandler {
    @Override
    public ExtensionResultStatusType postDormantCustomer(List<CustomerDTO> targets, boolean dormant, ExtensionResultHolder<Boolean> resultHolder) {
        // The holder's result is never set here, so a caller reading it after a NOT_HANDLED status
        // gets whatever was already in it.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType preSecedeCustomer(List<CustomerDTO> targets, ExtensionResultHolder<Boolean> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postSecedeCustomer(List<CustomerDTO> targets, ExtensionResultHolder<Boolean> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postUpdateCustomer(CustomerDTO customer, ExtensionResultHolder<Boolean> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
