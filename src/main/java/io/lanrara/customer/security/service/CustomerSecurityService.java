package io.lanrara.customer.security.service;

import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.customer.domain.CustomerRole;
import io.lanrara.customer.domain.CustomerRoleXref;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Roles are either global (tenantAlias null) or owned by one tenant. Lookups by alias differ only
 * in whether tenant-owned roles are included.
 */
public interface CustomerSecurityService {

    CustomerRole getById(Long roleId);

    /**
     * Alias에 해당하는 {@link CustomerRole} 불러오는 작업
     * 멀티 테넌트 환경에서는 {@link CustomerSecurityService#findRole(String, String)}를 사용할 것
     * @param alias
     * @return
     */
    CustomerRole findRole(String alias);

    /**
     * Callers should keep using the returned instance, as Spring Data save may return a different
     * one.
     */
    CustomerRole save(CustomerRole customerRole);

    void remove(CustomerRole customerRole);

    CustomerRole findRoleById(Long roleId);

    /**
     * Hidden roles are filtered out, so the default role from RoleInitializer never appears.
     */
    Page<CustomerRole> getCustomerRoles(DefaultSearchForm searchForm);

    /**
     * tenantAlias의 테넌트에 소속된(또는 테넌트가 없는) {@link io.lanrara.customer.domain.CustomerRole}을 불러오는 작업
     * @param tenantAlias
     * @param alias
     * @return
     */
    CustomerRole findRole(String tenantAlias, String alias);

    /**
     * Role에 Mapping되어 있는 CustomerRoleXref를 가져온다.
     * @param roleId
     * @return
     */
    List<CustomerRoleXref> getMappedCustomerRoleXrefs(Long roleId);

    /**
     * Failures are reported through the boolean result instead of an exception.
     */
    boolean deleteCustomerRoles(List<CustomerRole> customerRoles);

    boolean deleteCustomerRoleXrefs(List<CustomerRoleXref> customerRoleXrefs);

}
