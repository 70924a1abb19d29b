/*
 * JPA entity that ties one address to a customer and is held in the second-level cache with a
 * non-strict read-write strategy. The customer link is required, and only refresh cascades to it,
 * so saving or deleting an address leaves the customer untouched. Equality uses the customer's id
 * and the embedded address, not the generated id. Two rows for the same customer and the same
 * address therefore compare equal.
 */
package io.lanrara.customer.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.embedded.Address;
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

@Entity
@Table(name = "T_CUSTOMER_ADDRESS")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-address-entity")
@Description(name = "고객 주소", comment = "고객 주소 정보")
public class CustomerAddress implements EssentialEntity<CustomerAddress> {

    private static final long serialVersionUID = -2313092866398317795L;

    @Id
    @IdGenerator
    @Column(name = "CUSTOMER_ADDRESS_ID")
    protected Long id;

    /**
     * optional = false means an address cannot exist without its customer. CascadeType.REFRESH
     * only reloads the linked customer when the address is refreshed.
     */
    @ManyToOne(targetEntity = Customer.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "CUSTOMER_ID")
    @Description(name = "고객 ID", comment = "주소와 매핑된 고객 정보")
    protected Customer customer;

    /**
     * Nullable wrapper; isDefaultAddress reads null as false.
     */
    @Column(name = "IS_DEFAULT")
    @Description(name = "기본 주소 여부", comment = "기본 주소 여부")
    protected Boolean defaultAddress;

    @Embedded
    protected Address address;

    protected CustomerAddress() {
    }

    public boolean isDefaultAddress() {
        // BooleanUtils.toBoolean maps both null and FALSE to false, so an unset flag never counts
        // as the default address.
        return BooleanUtils.toBoolean(defaultAddress);
    }

    @Override
    public Long getId() {
        return id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Boolean getDefaultAddress() {
        return defaultAddress;
    }

    public Address getAddress() {
        return address;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDefaultAddress(Boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomerAddress that)) return false;
        // Customer ids are compared rather than Customer objects. A proxy and a loaded instance of
        // the same customer therefore match, and two addresses with no customer are compared on
        // the address alone.
        return Objects.equals(getCustomer() == null ? null : getCustomer().getId(),
                that.getCustomer() == null ? null : that.getCustomer().getId())
                && Objects.equals(getAddress(), that.getAddress());
    }

    @Override
    public int hashCode() {
        // Hashes only the address. Objects that are equal always have equal addresses, so this
        // stays consistent with equals, and the hash does not change when the customer or id is
        // set later.
        return Objects.hashCode(getAddress());
    }

    @Override
    public String toString() {
        // The customer is left out, so printing an address never reads the customer.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("defaultAddress", defaultAddress)
                .add("address", address)
                .toString();
    }
}
