/*
 * Spring service bean, registered under NAME, that manages CustomerLoginTraceExtensionHandler
 * implementations; the JPA and Mongo handlers give NAME in their registration annotation to attach
 * to it.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(CustomerLoginTraceExtensionManager.NAME)
public class CustomerLoginTraceExtensionManager extends ExtensionManager<CustomerLoginTraceExtensionHandler> {
    public static final String NAME = "rcmCustomerLoginTraceExtensionManager";

    public CustomerLoginTraceExtensionManager() {
        super(CustomerLoginTraceExtensionHandler.class);
    }
}
