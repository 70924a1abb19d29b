package io.lanrara.endpoint.tenant;

import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.tenant.data.ContractDTO;
import io.lanrara.tenant.data.ContractSearchForm;

/**
 * Client of the tenant service of the platform (tenant contracts).
 */
public interface TenantClientService {

    /**
     * Contracts of the form's tenant (and the ones shared by every tenant), narrowed by contract type and taxonomy when given.
     */
    ResponseListWrapper<ContractDTO, ContractSearchForm> searchContracts(ContractSearchForm searchForm);

    /**
     * The contract with the given alias valid for the tenant; data is null when there is none.
     */
    ResponseWrapper<ContractDTO> findContractByAlias(String tenantAlias, String alias);
}
