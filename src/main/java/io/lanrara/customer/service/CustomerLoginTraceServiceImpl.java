/*
 * Passes each login-trace call to the proxy from CustomerLoginTraceExtensionManager together with
 * a fresh ExtensionResultHolder, which the handlers fill, and then reads the result back from that
 * holder. The two writes run in transactions and turn any exception into false, while the two
 * reads let exceptions propagate.
 */
package io.lanrara.customer.service;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.customer.service.extension.CustomerLoginTraceExtensionManager;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerLoginTraceService")
public class CustomerLoginTraceServiceImpl implements CustomerLoginTraceService {

    protected final CustomerLoginTraceExtensionManager extensionManager;

    public CustomerLoginTraceServiceImpl(CustomerLoginTraceExtensionManager extensionManager) {
        this.extensionManager = extensionManager;
    }

    @Transactional
    @Override
    public boolean loginTrace(String customerId, boolean success) {
        try {
            // A new holder for each call keeps one call's result from carrying into another.
            ExtensionResultHolder<Boolean> resultHolder = new ExtensionResultHolder<>();
            extensionManager.getProxy().loginTrace(customerId, success, resultHolder);
            // If the holder is left holding null, unboxing to boolean throws NullPointerException,
            // which the catch below turns into false.
            return resultHolder.getResult();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public LocalDateTime getLastLoggedInDate(String customerId) {
        ExtensionResultHolder<LocalDateTime> resultHolder = new ExtensionResultHolder<>();
        extensionManager.getProxy().getLastLoggedInDate(customerId, resultHolder);
        // The holder's content is returned as is, null included, and exceptions are not caught
        // here.
        return resultHolder.getResult();
    }

    @Override
    public int getLatestFailedCount(String customerId) {
        ExtensionResultHolder<Integer> resultHolder = new ExtensionResultHolder<>();
        extensionManager.getProxy().getLatestFailedCount(customerId, resultHolder);
        // A null result counts as zero failures, which avoids the unboxing exception that the
        // boolean methods leave to their catch blocks.
        return resultHolder.getResult() == null ? 0 : resultHolder.getResult();
    }

    @Transactional
    @Override
    public boolean initLatestFailCount(String customerId) {
        try {
            ExtensionResultHolder<Boolean> resultHolder = new ExtensionResultHolder<>();
            extensionManager.getProxy().initLatestFailCount(customerId, resultHolder);
            // Same null-unboxing behaviour as loginTrace: an empty holder ends up as false through
            // the catch.
            return resultHolder.getResult();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
