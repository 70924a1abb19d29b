/*
 * Spring service bean, registered under NAME, that manages CustomerServiceExtensionHandler
 * implementations; the dormant and secede handlers give NAME to attach to it.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(CustomerServiceExtensionManager.NAME)
public class CustomerServiceExtensionManager extends ExtensionManager<CustomerServiceExtensionHandler> {
    public static final String NAME = "rcmCustomerServiceExtensionManager";

    public CustomerServiceExtensionManager() {
        super(CustomerServiceExtensionHandler.class);
    }
}
