/*
 * Queries customer terms-agreement rows by customer id, contract alias and last-change time.
 * Results come back as single rows, full lists or pages.
 */
package io.lanrara.customer.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.CustomerContract;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface CustomerContractRepository extends SimpleSearchRepository<CustomerContract, Long> {
    @Query("select contract from CustomerContract contract where contract.customer.id = :customerId")
    List<CustomerContract> findAllByCustomerId(String customerId);

    /**
     * Returns a plain entity, so no match yields null and more than one match raises an error.
     */
    @Query("select contract from CustomerContract contract where contract.customer.id = :customerId and contract.contractAlias = :alias")
    CustomerContract findCustomerContractByCustomerAndAlias(String customerId, String alias);

    /**
     * Skips archived customers and treats a null archived flag as active. Keeps only agreed rows.
     * Tests the updated timestamp when present and otherwise the creation timestamp; for example,
     * a row never updated whose createdAt falls inside the window is returned. The between test
     * includes both ends.
     */
    @Query("select contract from CustomerContract contract inner join contract.customer customer where (customer.archived is null or customer.archived = false) and contract.agree = true and contract.contractAlias = :alias and coalesce(contract.updated.updatedAt, contract.created.createdAt) between :startedAt and :endedAt")
    Page<CustomerContract> getCustomerContractTargets(String alias, LocalDateTime startedAt, LocalDateTime endedAt, Pageable pageable);
}
