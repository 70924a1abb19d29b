/*
 * Records customer login attempts in a JPA repository and answers two questions from that history:
 * when the latest successful login happened and how long the current run of failed attempts is.
 * Each public method fills the caller's ExtensionResultHolder and returns HANDLED. All three read
 * through getLastCustomerLoginTrace, which fetches a customer's newest trace, optionally filtered
 * by outcome. The handler is enabled only when DataProviderConfig reports that MongoDB is not in
 * use.
 */
package io.lanrara.customer.service.extension;

import com.querydsl.core.types.ExpressionUtils;
import com.querydsl.core.types.Predicate;

import io.lanrara.common.configuration.platform.DataProviderConfig;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.customer.dao.CustomerLoginTraceRepository;
import io.lanrara.customer.domain.CustomerLoginTrace;
import io.lanrara.customer.domain.QCustomerLoginTrace;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * 
 * 이름      :  CustomerJpaExtensionHandler.java, 설명 : 기본 고객 정보 처리
 */
@RegisterExtensionHandler(manager = "rcmCustomerServiceExtensionManager",
                          priority = 100)
public class CustomerJpaExtensionHandler extends AbstractCustomerServiceExtensionHandler {

    protected final CustomerLoginTraceRepository repository;

    public CustomerJpaExtensionHandler(@Autowired(required = false) CustomerLoginTraceRepository repository) {
        this.repository = repository;
    }

    public ExtensionResultStatusType loginTrace(String customerId, boolean success, ExtensionResultHolder<Boolean> resultHolder) {
        CustomerLoginTrace trace;
        if (success) { // 성공한 경우에는 무조건 로그인 카운트를 초기화..
            trace = CustomerLoginTrace.success(customerId);
        } else {
            // On failure the newest trace of either outcome is read, so the new record is derived
            // from it through fail(); with no earlier trace a failed record with count 1 is
            // created instead.
            CustomerLoginTrace lastTrace = this.getLastCustomerLoginTrace(customerId, null);
            if (lastTrace == null) trace = CustomerLoginTrace.create(customerId, false, 1);
            else trace = lastTrace.fail();
        }

        // A failed save puts false in the holder rather than throwing, and the status is still
        // HANDLED.
        resultHolder.setResult(this.saveCustomerLoginTrace(trace));

        return ExtensionResultStatusType.HANDLED;
    }

    public ExtensionResultStatusType getLastLoggedInDate(String customerId, ExtensionResultHolder<LocalDateTime> resultHolder) {
        // Filtering on success = true means failed attempts never supply the date; a customer with
        // no successful login gets null.
        CustomerLoginTrace trace = this.getLastCustomerLoginTrace(customerId, true);
        LocalDateTime date = trace == null ? null : trace.getCreatedAt();

        resultHolder.setResult(date);

        return ExtensionResultStatusType.HANDLED;
    }

    public ExtensionResultStatusType getLatestFailedCount(String customerId, ExtensionResultHolder<Integer> resultHolder) {
        CustomerLoginTrace trace = this.getLastCustomerLoginTrace(customerId, null);
        // Example: if the newest trace is a success the result is 0; if it is a failure with count
        // 3 the result is 3; with no trace at all it is 0.
        int result = trace == null ? 0 : trace.isSuccess() ? 0 : trace.getFailedCount();

        resultHolder.setResult(result);

        return ExtensionResultStatusType.HANDLED;
    }

    protected boolean saveCustomerLoginTrace(CustomerLoginTrace trace) {
        try {
            repository.save(trace);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected CustomerLoginTrace getLastCustomerLoginTrace(String id, Boolean success) {
        Integer page = 0;
        Integer size = 1;

        // Descending creation time with page 0 and size 1 means only the newest matching trace is
        // fetched, and an empty page maps to null.
        Sort sort = Sort.by(new Sort.Order(Sort.Direction.DESC, "created.createdAt"));
        Predicate predicate = getCustomerLoginTracePredicates(id, success);

        Page<CustomerLoginTrace> result = repository.findAll(predicate, PageRequest.of(page, size, sort));
        if (result.isEmpty()) return null;

        return result.toList().get(0);
    }

    protected Predicate getCustomerLoginTracePredicates(String customerId, Boolean success) {
        List<Predicate> predicates = new ArrayList<>();
        QCustomerLoginTrace trace = QCustomerLoginTrace.customerLoginTrace;

        predicates.add(trace.userId.eq(customerId));

        // A null success adds no outcome condition, so traces of both outcomes match.
        if (success != null) predicates.add(trace.success.eq(success));

        return ExpressionUtils.allOf(predicates.toArray(new Predicate[0]));
    }

    @Override
    public boolean isEnabled() {
        // This is the exact complement of the Mongo handler's check, so the two handlers are never
        // enabled together.
        return !DataProviderConfig.useMongoDB();
    }
}
