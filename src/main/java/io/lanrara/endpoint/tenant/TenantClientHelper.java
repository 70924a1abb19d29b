package io.lanrara.endpoint.tenant;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.tenant.data.ContractDTO;

/**
 * Static access to the {@link TenantClientService} bean, for code that is not a bean itself (entities).
 */
public class TenantClientHelper {

    private static TenantClientService getTenantClientService() {
        return ApplicationContextHolder.getBean(TenantClientService.class);
    }

    /**
     * The tenant's contract with the given alias, or null when there is none (or the tenant service answered with an error).
     */
    public static ContractDTO findContractByAlias(String tenantAlias, String alias) {
        // The bean is looked up anew on every call.
        ResponseWrapper<ContractDTO> response = getTenantClientService().findContractByAlias(tenantAlias, alias);
        // A null answer and an error answer both become null, so callers cannot tell a missing
        // contract from a failed call.
        if (response == null || response.isError()) {
            return null;
        }
        return response.getData();
    }
}
