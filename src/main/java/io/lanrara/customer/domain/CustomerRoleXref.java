/*
 * JPA entity that links one Customer to one CustomerRole, one row per pairing, held in the
 * "customer-entity" second-level cache region. Equality and hash code come from the customer and
 * role pair, not from the generated id, so two links for the same pair match even before either is
 * saved. Both links are required and only a refresh cascades through them.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "T_CUSTOMER_ROLE_XREF")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-entity")
@Description(name = "고객 권한의 매핑 정보", comment = "고객 권한의 매핑 정보")
public class CustomerRoleXref implements EssentialEntity<CustomerRoleXref> {

	private static final long serialVersionUID = -656151442608274536L;
	@Id
	@IdGenerator
	protected Long id;

	/**
	 * Only REFRESH cascades, so saving or removing this link never persists or deletes the
	 * customer or role; refreshing the link reloads both.
	 */
	@ManyToOne(targetEntity = Customer.class, optional = false, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "USER_ID")
	@IndexField
	@Description(name = "고객 ID", comment = "고객 정보")
	protected Customer customer;

	@ManyToOne(targetEntity = CustomerRole.class, optional = false, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "ROLE_ID")
	@IndexField
	@Description(name = "권한 ID", comment = "권한 정보")
	private CustomerRole customerRole;

	@Override
	public String toString() {
		// The customer is labelled "user" in the output.
		return new ToStringBuilder(this)
				.append("user", customer)
				.append("customerRole", customerRole)
				.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The customer on this side must be set, because getCustomer().equals is called directly
		// and a null customer throws NullPointerException.
		if (!(o instanceof CustomerRoleXref that)) return false;
		return getCustomer().equals(that.getCustomer())
				&& getCustomerRole().equals(that.getCustomerRole());
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal links share a hash;
		// Objects.hash accepts nulls.
		return Objects.hash(getCustomer(), getCustomerRole());
	}

	@Override
	public Long getId() {
		return id;
	}

	public Customer getCustomer() {
		return customer;
	}

	public CustomerRole getCustomerRole() {
		return customerRole;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	public void setCustomerRole(final CustomerRole customerRole) {
		this.customerRole = customerRole;
	}
}
