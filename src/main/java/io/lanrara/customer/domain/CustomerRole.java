/*
 * JPA entity for a role that can be given to customers; equality treats tenant alias plus alias as
 * its key. Administrators create roles with create from a validated CustomerRoleForm and change
 * them with update. The program makes tenant-less hidden roles with createHiddenRole. Equality and
 * hash use only tenant alias and alias, so two instances with the same pair are equal whatever
 * their id, and a tenant-less role differs from a tenant role with the same alias.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.customer.service.exception.CustomerServiceException;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A role given to customers. A role without tenant is shared by all tenants; a hidden role (such as the default
 * ROLE_USER) is given by the program and not listed to the administrators.
 */
@Entity
@Table(name = "T_CUSTOMER_ROLE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-entity")
@Description(name = "고객 권한", comment = "고객에게 부여하는 권한")
public class CustomerRole implements EssentialEntity<CustomerRole> {

    private static final long serialVersionUID = 4413787020622131307L;

    @Id
    @IdGenerator
    @Column(name = "CUSTOMER_ROLE_ID")
    protected Long id;

    /**
     * Stays null for roles made by createHiddenRole.
     */
    @Column(name = "TENANT_ALIAS")
    @IndexField
    @Description(name = "테넌트", comment = "권한이 속한 테넌트. 없으면 모든 테넌트에서 사용한다.")
    protected String tenantAlias;

    @Column(name = "ALIAS")
    @IndexField
    @Description(name = "권한 Alias", comment = "권한을 찾는 키 (예: ROLE_USER)")
    protected String alias;

    @Column(name = "NAME")
    @Description(name = "권한 이름", comment = "권한 이름")
    protected String name;

    @Column(name = "DESCRIPTION", length = 1000)
    @Description(name = "설명", comment = "권한 설명")
    protected String description;

    /**
     * A wrapper that may be null on rows the factories did not set; isHidden reads null as false.
     */
    @Column(name = "IS_HIDDEN")
    @Description(name = "숨김 여부", comment = "프로그램이 부여하는 권한으로 관리자 목록에 보이지 않는다.")
    protected Boolean hidden;

    protected CustomerRole() {
    }

    /**
     * A role from the administrator's form.
     */
    public static CustomerRole create(CustomerRoleForm form) throws CustomerServiceException {
        // Validation runs first, so a role with a blank alias or name is never built; the checked
        // exception goes to the caller.
        form.validate();
        CustomerRole role = new CustomerRole();
        role.tenantAlias = form.getTenantAlias();
        role.alias = form.getAlias();
        role.name = form.getName();
        role.description = form.getDescription();
        // Roles made from the administrator's form always start visible.
        role.hidden = false;
        return role;
    }

    /**
     * A role of all tenants that the program gives and the administrators do not see.
     */
    public static CustomerRole createHiddenRole(String alias, String name, String description) {
        // No tenant alias is set, so the role belongs to every tenant. The arguments are not
        // validated here.
        CustomerRole role = new CustomerRole();
        role.alias = alias;
        role.name = name;
        role.description = description;
        role.hidden = true;
        return role;
    }

    /**
     * Takes the alias, name and description of the form.
     */
    public void update(CustomerRoleForm form) {
        // Nothing is validated here, and tenantAlias and hidden keep their values; callers that
        // need checks run validateUpdate on the form first. Because alias is part of equals and
        // hashCode, changing it changes the hash of a role that is already held in a hash-based
        // set.
        this.alias = form.getAlias();
        this.name = form.getName();
        this.description = form.getDescription();
    }

    public boolean isHidden() {
        return BooleanUtils.isTrue(hidden);
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomerRole that)) return false;
        // tenantAlias may be null on both sides. Objects.equals treats two nulls as equal, so two
        // shared roles with the same alias match.
        return Objects.equals(getTenantAlias(), that.getTenantAlias()) && Objects.equals(getAlias(), that.getAlias());
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal roles always hash alike.
        return Objects.hash(getTenantAlias(), getAlias());
    }

    @Override
    public String toString() {
        // Leaves out description and hidden.
        return new ToStringBuilder(this)
                .append("id", id)
                .append("tenantAlias", tenantAlias)
                .append("alias", alias)
                .append("name", name)
                .toString();
    }
}
