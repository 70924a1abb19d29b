/*
 * JPA entity for one past change of a customer's terms agreement. It holds the agreement value and
 * the contract's earlier update time, linked to the parent contract. Rows are built through the
 * parent contract's history list, whose cascade saves them. The protected constructor keeps code
 * outside the package and subclasses from creating one directly.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.Historical;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Getter
@Setter
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_CONTRACT_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
@Description(name = "고객 약관 동의 이력", comment = "약관 동의 여부 변경 내역")
public class CustomerContractHistory implements Historical {
    @Id
    @IdGenerator
    protected Long id;

    /**
     * The required owning side of the contract's history list. Only REFRESH is cascaded, so saving
     * a history row never writes the contract.
     */
    @ManyToOne(targetEntity = CustomerContract.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "CONTRACT_ID")
    @IndexField
    @Description(name = "고객 약관 ID", comment = "고객 약관 정보")
    protected CustomerContract customerContract;

    @Column(name = "IS_AGREE")
    @Description(name = "동의 여부", comment = "약관 동의 여부")
    protected Boolean agree;

    /**
     * Filled from the parent contract's last-updated value at the moment the history row is
     * created.
     */
    @Column(name = "PREVIOUS_CONTRACT_DATE")
    @Description(name = "기존 약관 동의 날짜", comment = "기존 약관 동의 날짜")
    protected LocalDateTime previousContractDate;

    protected CustomerContractHistory() {}
}
