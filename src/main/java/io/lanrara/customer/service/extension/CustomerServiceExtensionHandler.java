/*
 * Declares the customer lifecycle callbacks. They cover what happens after customers enter or
 * leave the dormant state (the dormant flag says which), before and after a list of customers
 * secedes, and after one customer is updated. Each callback returns a status and may set a Boolean
 * result; AbstractCustomerServiceExtensionHandler supplies NOT_HANDLED defaults.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.customer.data.CustomerDTO;

import java.util.List;

public interface CustomerServiceExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType postDormantCustomer(List<CustomerDTO> targets, boolean dormant, ExtensionResultHolder<Boolean> resultHolder);
    ExtensionResultStatusType preSecedeCustomer(List<CustomerDTO> targets, ExtensionResultHolder<Boolean> resultHolder);

    ExtensionResultStatusType postSecedeCustomer(List<CustomerDTO> targets, ExtensionResultHolder<Boolean> resultHolder);

    ExtensionResultStatusType postUpdateCustomer(CustomerDTO customer, ExtensionResultHolder<Boolean> resultHolder);
}
