/*
 * JPA entity recording whether one customer agreed to one terms contract, identified by an alias,
 * together with an eagerly loaded history of agreement changes. New instances come from create or
 * clone. archiveHistory appends history rows, which are saved along with the contract through
 * cascade. Equality and hashing combine id, alias, agreement and customer id, and a null agreement
 * reads as false.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.comparator.HistoricalComparator;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.BooleanUtils;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

@Entity
@Getter
@Setter
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_CONTRACT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
@Description(name = "고객 약관 동의 정보", comment = "약관에 동의/비동의 내역")
public class CustomerContract implements EssentialEntity<CustomerContract> {
    @Id
    @IdGenerator
    protected Long id;

    @Column(name = "CONTRACT_KEY")
    @IndexField
    @Description(name = "약관 Alias", comment = "관리자 도구에서 설정한 약관 정보에 대한 Alias Key")
    protected String contractAlias;

    /**
     * Nullable. isAgree maps null to false, and equals and hashCode use that mapped value.
     */
    @Column(name = "IS_AGREE")
    @Description(name = "동의 여부", comment = "약관 동의 여부")
    protected Boolean agree;

    @ManyToOne(targetEntity = Customer.class, cascade = CascadeType.REFRESH, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객 ID", comment = "추가 속성과 매핑된 고객 정보")
    protected Customer customer;

    /**
     * The contract owns its histories: cascade ALL persists a row added to this list, and orphan
     * removal deletes a row removed from it. The list loads eagerly in batches of twenty and is
     * kept ordered by HistoricalComparator.
     */
    @OneToMany(targetEntity = CustomerContractHistory.class, mappedBy = "customerContract", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
    @SortComparator(value = HistoricalComparator.class)
    @BatchSize(size = 20)
    @Description(name = "약관 동의 이력", comment = "약관 동의 이력")
    protected List<CustomerContractHistory> customerContractHistories = new ArrayList<>();

    /**
     * No-arg constructor for JPA. Code outside the package and subclasses goes through create.
     */
    protected CustomerContract() {}


    /**
     * The id and history list start empty, and agree may be null.
     */
    public static CustomerContract create(Customer customer, String alias, Boolean agree) {
        CustomerContract contract = new CustomerContract();
        contract.setCustomer(customer);
        contract.setContractAlias(alias);
        contract.setAgree(agree);
        return contract;
    }

    public boolean isAgree() {
        return BooleanUtils.toBoolean(agree);
    }

    /**
     * Copies only the customer, alias and agree. The id and history are not copied, so saving the
     * copy creates a new row.
     */
    @Override
    public CustomerContract clone() {
        CustomerContract contract = new CustomerContract();
        contract.setCustomer(customer);
        contract.setContractAlias(contractAlias);
        contract.setAgree(agree);
        return contract;
    }

    /**
     * Two unsaved contracts with null ids but the same alias, agreement and customer id are equal.
     * Both sides need a customer, or getCustomer().getId() throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomerContract contract)) return false;
        return Objects.equals(getId(), contract.getId()) && Objects.equals(getContractAlias(), contract.getContractAlias()) && Objects.equals(isAgree(), contract.isAgree()) && Objects.equals(getCustomer().getId(), contract.getCustomer().getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getContractAlias(), isAgree(), getCustomer().getId());
    }

    /**
     * Builds a history row holding the given agree value and this contract's getLastUpdated value
     * as the previous contract date. This contract's own agree field stays unchanged. The new row
     * is persisted when the contract is saved, through the list's cascade.
     */
    public void archiveHistory(boolean agree) {
        CustomerContractHistory history = new CustomerContractHistory();
        history.setCustomerContract(this);
        history.setPreviousContractDate(getLastUpdated());
        history.setAgree(agree);
        this.customerContractHistories.add(history);
    }
}
