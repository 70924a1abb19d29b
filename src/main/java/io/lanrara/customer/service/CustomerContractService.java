/*
 * Declares contract-agreement operations for customers: listing one customer's contracts,
 * recording agreements keyed by contract alias, single lookups, and a paged query of contracts due
 * for a given kind of notification.
 */
package io.lanrara.customer.service;

import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerContract;
import io.lanrara.customer.service.type.ContractNotificationType;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CustomerContractService {

    List<CustomerContract> getCustomerContracts(Customer customer);

    /**
     * Map keys are contract aliases and values are the agreement flags to record.
     */
    boolean agreeContracts(Customer customer, Map<String, Boolean> contracts);

    Optional<CustomerContract> findCustomerContractById(Long id);

    CustomerContract findCustomerContractByCustomerAndAlias(Customer customer, String alias);

    Page<CustomerContract> getCustomerContracts(ContractNotificationType contractNotificationType,
                                                Pageable pageable);
}
