package io.lanrara.customer.security.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.jpa.domain.data.AuditDTO;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.domain.CustomerRole;

/**
 * Static access to customer roles for code without injection.
 */
public class CustomerSecurityHelper {

    private static CustomerSecurityService customerSecurityService;

    /**
     * Looked up from the application context on first use, so this must not be called before the
     * context is ready.
     */
    private static final CustomerSecurityService getCustomerSecurityService() {
        if(customerSecurityService == null) {
            customerSecurityService = ApplicationContextHolder.getBean(CustomerSecurityService.class);
        }
        return customerSecurityService;
    }

    /**
     * Alias에 해당하는 {@link CustomerRole} 불러오는 작업
     * 멀티 테넌트 환경에서는 {@link CustomerSecurityHelper#findRole(String, String)}를 사용할 것
     * @param alias
     * @return
     */
    public static CustomerRole findRole(String alias) {
        return getCustomerSecurityService().findRole(alias);
    }


    /**
     * tenantAlias의 테넌트에 소속된(또는 테넌트가 없는) {@link io.lanrara.customer.domain.CustomerRole}을 불러오는 작업
     * @param tenantAlias
     * @param alias
     * @return
     */
    public static CustomerRole findRole(String tenantAlias, String alias) {
        return getCustomerSecurityService().findRole(tenantAlias, alias);
    }

    /**
     * The role must not be null. The hidden flag is not copied.
     */
    public static CustomerRoleDTO build(CustomerRole role) {
        return new CustomerRoleDTO().withId(role.getId())
                .withTenantAlias(role.getTenantAlias())
                .withAlias(role.getAlias())
                .withName(role.getName())
                .withDescription(role.getDescription())
                .withAudit(AuditDTO.create(role));
    }
}
