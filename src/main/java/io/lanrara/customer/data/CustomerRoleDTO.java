/*
 * Serializable view of a customer role: id, tenant alias, alias, name, description and audit data.
 * Lombok generates accessors, equals, hashCode and toString from all fields, and each withXxx
 * method sets one field and returns this for chaining.
 */
package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.data.AuditDTO;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class CustomerRoleDTO implements Serializable {
    protected Long id;
    protected String tenantAlias;
    protected String alias;
    protected String name;
    protected String description;
    /**
     * Audit data held as an AuditDTO; it takes part in equals and hashCode like every other field.
     */
    protected AuditDTO audit;

    public CustomerRoleDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public CustomerRoleDTO withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CustomerRoleDTO withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public CustomerRoleDTO withName(String name) {
        this.name = name;
        return this;
    }

    public CustomerRoleDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public CustomerRoleDTO withAudit(AuditDTO audit) {
        this.audit = audit;
        return this;
    }
}
