/*
 * Keeps one identity-verification code of a given type for a customer. Rows are used to detect
 * duplicate sign-ups. create builds a row through the setters, and the with-methods offer the same
 * assignments fluently. equals and hashCode identify a row by its id, its code type, its value,
 * and the customer's id rather than the customer object.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Objects;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <b>{@link CustomerPersonalCode}</b>
 * <p>본인인증 사용시 CI/DI 를 저장 관리한다. 중복 가입 방지 처리를 위한 용도로 사용되며, 본인인증을 사용하지 않을 경우 데이터를 적재하지 않는다.</p>
 */
@Entity
@Table(name = "T_CUSTOMER_PERSONAL_CODE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-personal-code-entity")
@Description(name = "CI/DI", comment = "본인인증 사용시 CI/DI 를 저장 관리한다. 중복 가입 방지 처리를 위한 용도로 사용되며, 본인인증을 사용하지 않을 경우 데이터를 적재하지 않는다.")
public class CustomerPersonalCode implements EssentialEntity<CustomerPersonalCode> {
	@Id
	@IdGenerator
	protected Long id;

	/**
	 * Required; only REFRESH cascades, so saving or deleting a code leaves the customer untouched.
	 */
	@ManyToOne(targetEntity = Customer.class, optional = false, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "CUSTOMER_ID")
	@IndexField
	@Description(name = "고객 ID", comment = "고객 정보")
	protected Customer customer;

	/**
	 * Free-form string, not an enum, so the stored type label is whatever the caller passes.
	 */
	@Column(name = "CODE_TYPE")
	@Description(name = "Personal Code 유형", comment = "Personal Code 유형. CI or DI 와 같은 유형 정보를 저장")
	protected String codeType;

	@Column(name = "VALUE")
	@Description(name = "Personal Code", comment = "Personal Code 유형에 대한 값")
	protected String value;

	/**
	 * Leaves id null; the returned instance is not persisted by this method.
	 */
	public static CustomerPersonalCode create(final Customer customer, final String codeType, final String value) {
		final CustomerPersonalCode code = new CustomerPersonalCode();
		code.setCustomer(customer);
		code.setCodeType(codeType);
		code.setValue(value);
		return code;
	}

	@Override
	public CustomerPersonalCode withId(Long id) {
		this.id = id;
		return this;
	}

	public CustomerPersonalCode withCustomer(Customer customer) {
		this.customer = customer;
		return this;
	}

	public CustomerPersonalCode withCodeType(String codeType) {
		this.codeType = codeType;
		return this;
	}

	public CustomerPersonalCode withValue(String value) {
		this.value = value;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		CustomerPersonalCode that = (CustomerPersonalCode) o;
		// Compares customers by id, so two codes that point at different Customer instances with
		// the same id are equal. Both sides must have a customer set before this is called.
		return Objects.equals(id, that.id) && Objects.equals(customer.getId(), that.customer.getId()) && Objects.equals(codeType, that.codeType) && Objects.equals(value, that.value);
	}

	@Override
	public int hashCode() {
		// Uses the customer id, matching equals, so equal codes always hash alike.
		return Objects.hash(id, customer.getId(), codeType, value);
	}

	@Override
	public Long getId() {
		return id;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getCodeType() {
		return codeType;
	}

	/**
	 * Overrides a supertype accessor, so generic code working through that supertype reads and
	 * writes this column.
	 */
	@Override
	public String getValue() {
		return value;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	public void setCodeType(final String codeType) {
		this.codeType = codeType;
	}

	@Override
	public void setValue(final String value) {
		this.value = value;
	}
}
