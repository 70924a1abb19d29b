/*
 * Spring Data repository for key/value attributes owned by customers. It adds two JPQL lookups
 * keyed by the owning customer's id to the shared search repository.
 */
package io.lanrara.customer.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.CustomerAttribute;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;

public interface CustomerAttributeRepository extends SimpleSearchRepository<CustomerAttribute, Long> {
    /**
     * Matches both the attribute name and the customer id. The Optional is empty when nothing
     * matches, and more than one match raises an error.
     */
    @Query("select attr from CustomerAttribute attr where attr.name = :name and attr.customer.id = :customerId")
    Optional<CustomerAttribute> findCustomerAttributeByCustomerIdAndName(String customerId, String name);

    @Query("select attr from CustomerAttribute attr where attr.customer.id = :customerId")
    List<CustomerAttribute> findCustomerAttributesByCustomerId(String customerId);
}
