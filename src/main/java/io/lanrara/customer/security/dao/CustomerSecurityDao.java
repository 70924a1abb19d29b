/*
 * Bundles the role repository and the role-xref repository into one injected bean, so the security
 * service reaches both through a single dependency; it adds no logic of its own.
 */
package io.lanrara.customer.security.dao;

import org.springframework.stereotype.Repository;

/**
 * By-name injection or lookups must use this explicit bean name; type-based injection is
 * unaffected.
 */
@Repository("rcmCustomerSecurityDao")
public class CustomerSecurityDao {

    private final CustomerRoleRepository customerRoleRepository;

    private final CustomerRoleXrefRepository roleXrefRepository;

    public CustomerSecurityDao(CustomerRoleRepository customerRoleRepository,
                               CustomerRoleXrefRepository roleXrefRepository) {
        this.customerRoleRepository = customerRoleRepository;
        this.roleXrefRepository = roleXrefRepository;
    }

    public CustomerRoleRepository getCustomerRoleRepository() {
        return customerRoleRepository;
    }

    public CustomerRoleXrefRepository getRoleXrefRepository() {
        return roleXrefRepository;
    }
}
