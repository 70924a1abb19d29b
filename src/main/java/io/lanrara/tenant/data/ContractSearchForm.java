package io.lanrara.tenant.data;

import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.tenant.service.type.ContractType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Contract search of the tenant service: the contracts of a tenant, narrowed by contract type and taxonomy when given.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class ContractSearchForm extends DefaultSearchForm {
    /**
     * Only the tenant alias has a chainable setter. equals ignores the inherited DefaultSearchForm
     * fields (callSuper false).
     */
    protected String tenantAlias;
    protected ContractType contractType;
    protected String taxonomy;

    public ContractSearchForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }
}
