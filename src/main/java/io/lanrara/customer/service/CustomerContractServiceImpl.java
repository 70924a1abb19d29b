/*
 * Stores and queries customer contract agreements through the repository exposed by
 * CustomerContractDao. agreeContracts upserts one contract per map entry. For each alias it looks
 * up the customer's existing contract, creates one when none is found, and otherwise sets the
 * agree flag and calls archiveHistory with the same value. It then saves all of them in one
 * transaction. The notification query turns a notification type into a single calendar day some
 * months back and asks the repository for contracts in that day's range.
 */
package io.lanrara.customer.service;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.customer.dao.CustomerContractDao;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerContract;
import io.lanrara.customer.service.type.ContractNotificationType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerContractService")
public class CustomerContractServiceImpl implements CustomerContractService {

    protected final CustomerContractDao dao;

    protected final CustomerService customerService;

    public CustomerContractServiceImpl(CustomerContractDao dao,
                                       CustomerService customerService) {
        this.dao = dao;
        this.customerService = customerService;
    }

    @Override
    public List<CustomerContract> getCustomerContracts(Customer customer) {
        // A null customer throws NullPointerException here, whereas agreeContracts guards against
        // it first.
        return this.dao.getRepository().findAllByCustomerId(customer.getId());
    }

    @Transactional
    @Override
    public boolean agreeContracts(Customer customer, Map<String, Boolean> contracts) {
        // A null or empty map, or a null customer, returns false before any lookup; the customer
        // check matters because the per-alias lookup dereferences customer.getId().
        if(MapUtils.isEmpty(contracts) || customer == null) {
            return false;
        }

        List<CustomerContract> savedList = new ArrayList<>();
        for(Map.Entry<String, Boolean> entry : contracts.entrySet()) {
            String key = entry.getKey();
            Boolean value = entry.getValue();
            // Looking up by customer and alias makes a repeated call with the same alias update
            // the existing contract instead of adding a second one.
            CustomerContract contract = this.findCustomerContractByCustomerAndAlias(customer, key);
            if(contract == null) {
                contract = CustomerContract.create(customer, key, value);
            } else {
                contract.setAgree(value);
                contract.archiveHistory(value);
            }

            savedList.add(contract);
        }

        if(CollectionUtils.isNotEmpty(savedList)) {
            // All new and changed contracts go to the database in one saveAll inside this method's
            // transaction.
            this.dao.getRepository().saveAll(savedList);
            return true;
        }

        return false;
    }

    @Override
    public Optional<CustomerContract> findCustomerContractById(Long id) {
        return this.dao.getRepository().findById(id);
    }

    @Override
    public CustomerContract findCustomerContractByCustomerAndAlias(Customer customer, String alias) {
        // The query uses the customer's id only, so a customer object that holds just its id is
        // enough.
        return this.dao.getRepository().findCustomerContractByCustomerAndAlias(customer.getId(), alias);
    }

    @Override
    public Page<CustomerContract> getCustomerContracts(ContractNotificationType contractNotificationType,
                                                       Pageable pageable) {
        // For a type whose getMonths() is 12, the target is the same day one year before today;
        // minusMonths clamps to the month's last day, so stepping one month back from the 31st
        // into a 30-day month gives the 30th.
        LocalDate dateUntil = LocalDate.now().minusMonths(contractNotificationType.getMonths());
        // The start and end of that one day bound the query, so the window covers a single day and
        // moves forward one day for each day the method is called.
        LocalDateTime startedAt = LocalDateTimeUtil.getStartOfDate(dateUntil);
        LocalDateTime endedAt = LocalDateTimeUtil.getEndOfDate(dateUntil);
        return this.dao.getRepository().getCustomerContractTargets(contractNotificationType.getAlias(), startedAt, endedAt, pageable);
    }
}
