/*
 * JPA entity for a free-form key/value attribute belonging to one customer. It is stored in its
 * own table with joined inheritance and kept in the read-write second-level cache region shared
 * with other customer entities. Hibernate Search indexes it. The owner's id is exposed as a
 * separate index field, so indexed attributes can be filtered by customer.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.Attribute;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.Indexed;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.IndexingDependency;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.ObjectPath;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.PropertyValue;

/**
 * 고객 추가 정보
 *
 * @see Attribute
 * @see Customer
 */
@Entity
@Getter
@Setter
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
@Indexed
@Description(name = "고객 추가 정보", comment = "프로그램에서 자유롭게 사용하는 key / value 추가 속성")
public class CustomerAttribute implements EssentialEntity<CustomerAttribute>, Attribute<CustomerAttribute> {
    @Id
    @IdGenerator
    protected Long id;

    /**
     * A required link with only REFRESH cascaded, so persisting, merging or removing an attribute
     * never writes the customer.
     */
    @ManyToOne(targetEntity = Customer.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객 ID", comment = "추가 속성과 매핑된 고객 정보")
    protected Customer customer;

    /**
     * Hibernate Search refreshes this derived index value whenever the customer association
     * changes. The getter throws NullPointerException if no customer is set.
     */
    @GenericField(name = "customerId")
    @IndexingDependency(derivedFrom = @ObjectPath(@PropertyValue(propertyName = "customer")))
    public String getCustomerId() {
        return customer.getId();
    }

    @Override
    public Long getId() {
        return id;
    }
}
