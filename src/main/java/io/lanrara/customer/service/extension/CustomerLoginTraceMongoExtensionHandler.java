/*
 * Answers the same login-trace callbacks as the JPA handler, but from MongoDB documents through a
 * Querydsl-capable repository. getLastCustomerLoginTrace builds a predicate on user id and
 * optional outcome, then reads one document sorted newest first. saveCustomerLoginTrace wraps
 * every write and maps an exception to false. The bean exists only when
 * platform.config.provider.mongo is true or unset, and it reports itself enabled only when the
 * data provider config selects MongoDB.
 */
package io.lanrara.customer.service.extension;

import io.lanrara.common.configuration.platform.DataProviderConfig;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.customer.dao.mongo.MongoCustomerLoginTraceRepository;
import io.lanrara.customer.domain.mongo.CustomerLoginTrace;
import io.lanrara.customer.domain.mongo.QCustomerLoginTrace;

import com.querydsl.core.BooleanBuilder;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * An absent property evaluates to true, so the bean is created by default. Setting the property to
 * false removes the bean entirely, whatever isEnabled would say.
 */
@ConditionalOnExpression(value = "${platform.config.provider.mongo:true}")
@RegisterExtensionHandler(manager = CustomerLoginTraceExtensionManager.NAME, priority = 200)
public class CustomerLoginTraceMongoExtensionHandler implements CustomerLoginTraceExtensionHandler {
    /**
     * Optional injection, so this may be null, but every callback needs it present.
     */
    protected final MongoCustomerLoginTraceRepository repository;

    public CustomerLoginTraceMongoExtensionHandler(@Autowired(required = false) MongoCustomerLoginTraceRepository repository) {
        this.repository = repository;
    }

    @Override
    public ExtensionResultStatusType loginTrace(String id, boolean success, ExtensionResultHolder<Boolean> resultHolder) {
        CustomerLoginTrace loginTrace;
        if (success) {
            loginTrace = CustomerLoginTrace.success(id);
        } else {
            // This is the newest trace of either outcome, so fail() continues from whatever came
            // last.
            CustomerLoginTrace last = getLastCustomerLoginTrace(id, null);
            if (last == null) {
                // With no history, the first failure is made by calling fail() on a fresh success
                // trace.
                loginTrace = CustomerLoginTrace.success(id).fail();
            } else {
                loginTrace = last.fail();
            }
        }

        // The status stays HANDLED when the save fails; only the holder carries false.
        resultHolder.setResult(saveCustomerLoginTrace(loginTrace));
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType getLastLoggedInDate(String id, ExtensionResultHolder<LocalDateTime> resultHolder) {
        // Only successful traces count; the result is null when there are none.
        CustomerLoginTrace loginTrace = getLastCustomerLoginTrace(id, true);
        LocalDateTime last = loginTrace == null ? null : loginTrace.getCreatedAt();
        resultHolder.setResult(last);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType getLatestFailedCount(String id, ExtensionResultHolder<Integer> resultHolder) {
        CustomerLoginTrace loginTrace = getLastCustomerLoginTrace(id, null);
        // 0 when there is no trace or the newest one succeeded; for example, a newest failure with
        // count 2 yields 2.
        int result = loginTrace == null ? 0 : loginTrace.isSuccess() ? 0 : loginTrace.getFailedCount();
        resultHolder.setResult(result);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType initLatestFailCount(String id, ExtensionResultHolder<Boolean> resultHolder) {
        // Resets the newest trace's count in place. If the user has no trace, the result is true
        // and nothing is written.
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
     * Any exception is printed and reported as false instead of propagating.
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
        QCustomerLoginTrace trace = QCustomerLoginTrace.customerLoginTrace;
        // The user id filter always applies; the outcome filter is added only for a non-null
        // success.
        BooleanBuilder predicate = new BooleanBuilder(trace.userId.eq(id));
        if (success != null) predicate.and(trace.success.eq(success));

        // Page 0 of size 1, sorted by created.createdAt descending, holds at most the newest
        // matching document; an empty page gives null.
        return this.repository.findAll(predicate, PageRequest.of(0, 1, Sort.by(Sort.Direction.DESC, "created.createdAt")))
                .stream().findFirst().orElse(null);
    }

    /**
     * True exactly when the config selects MongoDB, the inverse of the JPA handler's check.
     */
    public boolean isEnabled() {
        return DataProviderConfig.useMongoDB();
    }
}
