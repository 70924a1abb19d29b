/*
 * Records customer login attempts as CustomerLoginTrace rows in a relational repository and
 * answers the login-trace callbacks from them. Every read goes through getLastCustomerLoginTrace,
 * which fetches the newest row for a user id, optionally filtered by outcome. Every write goes
 * through saveCustomerLoginTrace, which turns an exception into false. A failed attempt is derived
 * from the newest row through fail(), while a success comes from CustomerLoginTrace.success. The
 * handler reports itself enabled only when the platform is not configured for MongoDB.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.configuration.platform.DataProviderConfig;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.search.data.SimpleSearchContext;
import io.lanrara.common.search.data.query.QueryConditionItem;
import io.lanrara.common.search.data.query.SingleConditionItem;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.customer.dao.CustomerLoginTraceRepository;
import io.lanrara.customer.domain.CustomerLoginTrace;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

@RegisterExtensionHandler(manager = CustomerLoginTraceExtensionManager.NAME, priority = 100)
public class CustomerLoginTraceJpaExtensionHandler implements CustomerLoginTraceExtensionHandler {
    /**
     * Injection is optional, so this may be null; every callback uses it, so a repository bean
     * must exist for the handler to work.
     */
    protected final CustomerLoginTraceRepository repository;

    public CustomerLoginTraceJpaExtensionHandler(@Autowired(required = false) CustomerLoginTraceRepository repository) {
        this.repository = repository;
    }

    @Override
    public ExtensionResultStatusType loginTrace(String id, boolean success, ExtensionResultHolder<Boolean> resultHolder) {
        CustomerLoginTrace loginTrace;
        if (success) {
            loginTrace = CustomerLoginTrace.success(id);
        } else {
            // The outcome filter is null, so fail() is applied to the newest trace whether that
            // one succeeded or failed.
            CustomerLoginTrace last = getLastCustomerLoginTrace(id, null);
            if (last == null) {
                // With no history, the first failure is built directly by create(id, false, 1)
                // instead of from an earlier trace.
                loginTrace = CustomerLoginTrace.create(id, false, 1);
            } else {
                loginTrace = last.fail();
            }
        }

        // The status is HANDLED even when the save fails; only the holder's false reports the
        // failure.
        resultHolder.setResult(saveCustomerLoginTrace(loginTrace));
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType getLastLoggedInDate(String id, ExtensionResultHolder<LocalDateTime> resultHolder) {
        // Restricted to successful traces, so the date is that of the newest successful login, or
        // null when there is none.
        CustomerLoginTrace loginTrace = getLastCustomerLoginTrace(id, true);
        LocalDateTime last = loginTrace == null ? null : loginTrace.getCreatedAt();
        resultHolder.setResult(last);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType getLatestFailedCount(String id, ExtensionResultHolder<Integer> resultHolder) {
        CustomerLoginTrace loginTrace = getLastCustomerLoginTrace(id, null);
        // Zero when there is no trace or the newest one succeeded. Otherwise it is the stored
        // count: a newest failed trace with count 3 gives 3, and a later success gives 0 even
        // though older failures remain.
        int result = loginTrace == null ? 0 : loginTrace.isSuccess() ? 0 : loginTrace.getFailedCount();
        resultHolder.setResult(result);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType initLatestFailCount(String id, ExtensionResultHolder<Boolean> resultHolder) {
        // Resets the count on the newest trace and saves it. With no trace there is nothing to
        // reset and the result stays true.
        CustomerLoginTrace loginTrace = getLastCustomerLoginTrace(id, null);
        boolean result = true;
        if (loginTrace != null) {
            loginTrace.setFailedCount(0);
            result = saveCustomerLoginTrace(loginTrace);
        }
        resultHolder.setResult(result);

        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Any repository exception is printed and turned into false, so callers only ever see a
     * boolean.
     */
    protected boolean saveCustomerLoginTrace(CustomerLoginTrace loginTrace) {
        try {
            this.repository.save(loginTrace);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    protected CustomerLoginTrace getLastCustomerLoginTrace(String id, Boolean success) {
        // Page 0 with size 1 and sorted by created.createdAt descending, so the only row returned
        // is the newest match.
        FieldsSearchForm searchForm = new DefaultSearchForm()
                .withPage(0)
                .withPageSize(1)
                .withSort(new String[]{"created.createdAt DESC"});

        SimpleSearchContext searchContext = new SimpleSearchContext(CustomerLoginTrace.class, searchForm);
        searchContext.addSearchConditions(ConditionOperatorType.AND, new QueryConditionItem[]{SingleConditionItem.equal("userId", id)});
        // Null means no outcome filter; TRUE or FALSE limits the search to that outcome.
        if (success != null) {
            searchContext.addSearchConditions(ConditionOperatorType.AND, new QueryConditionItem[]{SingleConditionItem.equal("success", success)});
        }

        Page<CustomerLoginTrace> result = this.repository.findAll(searchContext);

        // Returns null for an empty page, and callers treat that as having no history.
        return result.isEmpty() ? null : result.toList().get(0);
    }

    /**
     * The negation of the Mongo handler's isEnabled, so for a given configuration at most one of
     * the two reports enabled.
     */
    public boolean isEnabled() {
        return !DataProviderConfig.useMongoDB();
    }
}
