/*
 * Spring Data JPA repository for CustomerRoleXref, adding a lookup of every xref that points at
 * one role.
 */
package io.lanrara.customer.security.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.CustomerRoleXref;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface CustomerRoleXrefRepository extends SimpleSearchRepository<CustomerRoleXref, Long> {

    /**
     * The match uses the customerRole association's id, and an unknown id yields an empty list.
     */
    @Query("select xref from CustomerRoleXref xref where xref.customerRole.id = :roleId")
    List<CustomerRoleXref> getMappedCustomerRoleXrefs(Long roleId);
}
