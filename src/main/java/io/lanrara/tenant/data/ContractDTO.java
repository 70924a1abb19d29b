/*
 * Carries one contract between the tenant service and its callers: id, owning tenant, alias,
 * title, body, whether agreeing is required, and its type and taxonomy. Lombok generates the
 * getters, setters, equality over all fields and toString, and the with methods add chained
 * setting.
 */
package io.lanrara.tenant.data;

import io.lanrara.tenant.service.type.ContractType;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A contract (terms) of a tenant, as the tenant service gives it. A null tenantAlias means the contract applies to every tenant.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class ContractDTO implements Serializable {
    protected Long id;
    protected String tenantAlias;
    protected String alias;
    protected String title;
    protected String content;
    /**
     * A Boolean, so it can be null as well as true or false.
     */
    protected Boolean required;
    protected ContractType contractType;
    protected String taxonomy;

    /**
     * Each with method sets one field and returns this same instance, e.g. new
     * ContractDTO().withAlias("terms").withRequired(true) leaves every other field null.
     */
    public ContractDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public ContractDTO withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public ContractDTO withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ContractDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    public ContractDTO withContent(String content) {
        this.content = content;
        return this;
    }

    public ContractDTO withRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public ContractDTO withContractType(ContractType contractType) {
        this.contractType = contractType;
        return this;
    }

    public ContractDTO withTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
        return this;
    }
}
