/*
 * Spring Data JPA repository for CustomerRole, with two JPQL alias lookups that differ only in how
 * they treat the tenant column.
 */
package io.lanrara.customer.security.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.CustomerRole;

import org.springframework.data.jpa.repository.Query;

public interface CustomerRoleRepository extends SimpleSearchRepository<CustomerRole, Long> {

    /**
     * Only global roles, meaning those with a null tenantAlias, can match.
     */
    @Query("select role from CustomerRole role where role.tenantAlias is null and role.alias = :alias")
    CustomerRole findRoleByAlias(String alias);

    /**
     * Accepts either a role of the given tenant or a global role with the alias; the query sets no
     * preference between the two.
     */
    @Query("select role from CustomerRole role where (role.tenantAlias is null or role.tenantAlias = :tenantAlias) and role.alias = :alias")
    CustomerRole findRoleByAlias(String tenantAlias, String alias);
}
