/*
 * Links a customer to an embedded Phone value and marks whether it is the customer's default
 * number. Rows are indexed in Hibernate Search under "customer_phone". The embedded phone's fields
 * are indexed, and getPhoneNumber adds a derived "phoneNumber" field. Equality is decided by the
 * customer's id and the phone value, while toString prints only the id, the flag and the number.
 */
package io.lanrara.customer.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.embedded.Phone;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.Indexed;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.IndexedEmbedded;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.IndexingDependency;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.ObjectPath;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.PropertyValue;

@Entity
@Table(name = "T_CUSTOMER_PHONE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-phone-entity")
@Indexed(index = "customer_phone")
@Description(name = "고객 전화번호", comment = "고객 전화번호 정보")
public class CustomerPhone implements EssentialEntity<CustomerPhone> {
	private static final long serialVersionUID = -394536339376608651L;

	@Id
	@IdGenerator
	protected Long id;

	/**
	 * Required; only REFRESH cascades, so changes to a phone row never save or delete the
	 * customer.
	 */
	@ManyToOne(targetEntity = Customer.class, optional = false, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "CUSTOMER_ID")
	@Description(name = "고객 ID", comment = "추가 속성과 매핑된 고객 정보")
	protected Customer customer;

	@Column(name = "IS_DEFAULT")
	@Description(name = "기본 전화번호 여부", comment = "기본 전화번호 여부")
	protected Boolean defaultPhone;

	@Embedded
	@IndexedEmbedded
	protected Phone phone;

	/**
	 * Protected no-argument constructor for JPA; fields are set through the setters.
	 */
	protected CustomerPhone() {}

	/**
	 * The dependency declaration tells Hibernate Search to recompute this field whenever the phone
	 * property changes.
	 */
	@GenericField(name = "phoneNumber")
	@IndexingDependency(derivedFrom = @ObjectPath(@PropertyValue(propertyName = "phone")))
	public String getPhoneNumber() {
		// Returns null rather than failing when no phone is embedded yet.
		return (this.phone == null) ? null : this.phone.getPhoneNumber();
	}

    public boolean isDefaultPhone() {
		// A null flag reads as false, so a row counts as the default only when the flag is
		// explicitly true.
		return BooleanUtils.toBoolean(defaultPhone);
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so subclass instances can compare equal to this class.
        if (!(o instanceof CustomerPhone)) return false;

	    CustomerPhone that = (CustomerPhone) o;
	    // Ignores id and the default flag: two rows with the same customer id and the same Phone
	    // value are equal. Both rows must have a customer set.
	    return Objects.equals(getCustomer().getId(), that.getCustomer().getId())
		       && Objects.equals(getPhone(), that.getPhone());
    }

    @Override public int hashCode() {
        // Hashes the customer object and the phone, while equals compares customer ids.
        return Objects.hash(getCustomer(), getPhone());
    }

    @Override public String toString() {
		// Prints the number instead of the customer, so logging a phone does not print the
		// customer.
		return MoreObjects.toStringHelper(this)
			       .add("id", id)
			       .add("defaultPhone", defaultPhone)
			       .add("phone", getPhoneNumber())
			       .toString();
    }

    @Override
    public Long getId() {
		return id;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Boolean getDefaultPhone() {
		return defaultPhone;
	}

	public Phone getPhone() {
		return phone;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	public void setDefaultPhone(final Boolean defaultPhone) {
		this.defaultPhone = defaultPhone;
	}

	public void setPhone(final Phone phone) {
		this.phone = phone;
	}
}
