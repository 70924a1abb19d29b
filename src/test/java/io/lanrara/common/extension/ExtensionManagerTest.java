/*
 * Checks the chain rules of an extension manager in a small Spring context that holds only the
 * login-trace manager and four handlers, each with a different priority and result. Calls go
 * through the manager's proxy, and each handler run adds its simple class name to the static list
 * calls, so the order of the entries shows the order of the chain. The recording bodies are shared
 * in Recording, and each subclass only picks the status it returns. The test clears the list
 * before each proxy call, so each assertion sees only that call's handlers.
 */
package io.lanrara.common.extension;

import static org.assertj.core.api.Assertions.assertThat;

import io.lanrara.customer.service.extension.CustomerLoginTraceExtensionHandler;
import io.lanrara.customer.service.extension.CustomerLoginTraceExtensionManager;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The rules every handler job rests on: registered handlers run in priority order, HANDLED ends the chain,
 * HANDLED_CONTINUE and NOT_HANDLED go on, a disabled handler is skipped.
 */
class ExtensionManagerTest {

    /**
     * This list is static because Spring creates the handler instances and they hold no reference
     * to the test; it is shared by every call and has to be cleared before each check.
     */
    static final List<String> calls = new ArrayList<>();

    static abstract class Recording implements CustomerLoginTraceExtensionHandler {
        abstract ExtensionResultStatusType status();

        /**
         * Records the run and copies the success flag into the holder, so the test can see the
         * result the chain leaves behind.
         */
        public ExtensionResultStatusType loginTrace(String customerId, boolean success, ExtensionResultHolder<Boolean> resultHolder) {
            calls.add(getClass().getSimpleName());
            resultHolder.setResult(success);
            return status();
        }

        /**
         * Neither this method nor initLatestFailCount records anything; the test does not call
         * them.
         */
        public ExtensionResultStatusType getLastLoggedInDate(String customerId, ExtensionResultHolder<LocalDateTime> resultHolder) {
            return status();
        }

        /**
         * Records the run but leaves the holder empty; only the status counts for this method.
         */
        public ExtensionResultStatusType getLatestFailedCount(String customerId, ExtensionResultHolder<Integer> resultHolder) {
            calls.add(getClass().getSimpleName());
            return status();
        }

        public ExtensionResultStatusType initLatestFailCount(String customerId, ExtensionResultHolder<Boolean> resultHolder) {
            return status();
        }
    }

    /**
     * Priority 300 is the highest number here, and the expected order First(100), Stopper(200),
     * Last(300) shows that handlers run in ascending priority.
     */
    @RegisterExtensionHandler(manager = CustomerLoginTraceExtensionManager.NAME, priority = 300)
    static class Last extends Recording {
        ExtensionResultStatusType status() { return ExtensionResultStatusType.HANDLED; }
    }

    @RegisterExtensionHandler(manager = CustomerLoginTraceExtensionManager.NAME, priority = 100)
    static class First extends Recording {
        ExtensionResultStatusType status() { return ExtensionResultStatusType.HANDLED_CONTINUE; }
    }

    /**
     * At 150 this handler would run between First and Stopper and end the chain with HANDLED, so
     * its absence from calls shows that a disabled handler is skipped.
     */
    @RegisterExtensionHandler(manager = CustomerLoginTraceExtensionManager.NAME, priority = 150)
    static class Disabled extends Recording {
        ExtensionResultStatusType status() { return ExtensionResultStatusType.HANDLED; }

        public boolean isEnabled() { return false; }
    }

    @RegisterExtensionHandler(manager = CustomerLoginTraceExtensionManager.NAME, priority = 200)
    static class Stopper extends Recording {
        ExtensionResultStatusType status() { return ExtensionResultStatusType.HANDLED; }

        /**
         * Only loginTrace answers NOT_HANDLED, which lets the chain go on to Last;
         * getLatestFailedCount keeps the inherited HANDLED and stops the chain here.
         */
        public ExtensionResultStatusType loginTrace(String customerId, boolean success, ExtensionResultHolder<Boolean> resultHolder) {
            super.loginTrace(customerId, success, resultHolder);
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    @Test
    void callsEnabledHandlersInPriorityOrderUntilOneHandles() {
        // The classes are registered in an order different from their priorities, so the expected
        // call order can only come from the priorities.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                CustomerLoginTraceExtensionManager.class, Last.class, Stopper.class, Disabled.class, First.class)) {
            CustomerLoginTraceExtensionHandler proxy = context.getBean(CustomerLoginTraceExtensionManager.class).getProxy();

            calls.clear();
            ExtensionResultHolder<Boolean> holder = new ExtensionResultHolder<>();
            // HANDLED comes from Last, the first handler in this chain that ends it.
            assertThat(proxy.loginTrace("someone", true, holder)).isEqualTo(ExtensionResultStatusType.HANDLED);
            assertThat(calls).containsExactly("First", "Stopper", "Last");
            // Every handler that ran stored the passed success value true, so the holder ends up
            // true.
            assertThat(holder.getResult()).isTrue();

            calls.clear();
            assertThat(proxy.getLatestFailedCount("someone", new ExtensionResultHolder<>())).isEqualTo(ExtensionResultStatusType.HANDLED);
            // First answers HANDLED_CONTINUE and the chain goes on, Stopper answers HANDLED and
            // the chain ends, so Last never runs.
            assertThat(calls).containsExactly("First", "Stopper");
        }
    }
}
