/*
 * Holds one password value for a customer, alongside the availability window inherited from
 * AvailableDatetime. Several rows per customer can exist, with their own id sequence.
 * isChangeRequired decides whether the password is due for change. It uses the explicit end of the
 * window when one is set, and otherwise uses the creation time plus a caller-given number of days.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <b>{@link CustomerPassword}</b>
 * <p>고객 비밀번호.</p>
 */
@Entity
@Table(name = "T_CUSTOMER_PASSWORD")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-entity")
@Description(name = "고객 비밀번호", comment = "고객 비밀번호. 비밀번호 이외에 사용가능한 기간 설정 등 추가적인 정보를 관리한다. 또한 고객 비밀번호를 이력으로 관리하고 비밀번호에 재사용에 대한 허용 여부 등을 체크할 수 있다.")
public class CustomerPassword implements EssentialEntity<CustomerPassword>, AvailableDatetime<CustomerPassword> {
	private static final long serialVersionUID = -5080559045197167210L;

	@Id
	@IdGenerator(value = "CustomerPassword", separate = true)
	protected Long id;

	@ManyToOne(targetEntity = Customer.class, optional = false, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "CUSTOMER_ID")
	@IndexField
	@Description(name = "고객 ID", comment = "비밀번호에 매핑된 고객 정보")
	protected Customer customer;

	@Column(name = "PASSWORD")
	@Description(name = "비밀번호", comment = "비밀번호")
	protected String password;

	/**
	 * Protected no-argument constructor for JPA; callers fill the fields through the setters.
	 */
	protected CustomerPassword() {}

	/**
	 * With no availableUntil, a password created 90 days ago and days = 90 has an end equal to
	 * about now, so the method returns true; if it was created 89 days ago, it returns false. An
	 * explicit availableUntil ignores days entirely.
	 */
	public boolean isChangeRequired(long days) {
		LocalDateTime availableUntil = getAvailableUntil();
		if(availableUntil == null) {
			availableUntil = getCreatedAt().plusDays(days);
		}
		// Treats the exact end instant as already expired, because the password stays valid only
		// while the end is strictly in the future.
		return !availableUntil.isAfter(LocalDateTime.now());
	}

	@Override
	public Long getId() {
		return id;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getPassword() {
		return password;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	public void setPassword(final String password) {
		this.password = password;
	}
}
