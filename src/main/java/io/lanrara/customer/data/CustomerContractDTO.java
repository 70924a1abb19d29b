/*
 * Serializable record of one customer's answer to one contract: customer ID, contract alias, agree
 * flag and the time it was given. Lombok generates getters, setters and equality over these four
 * fields. Each with-method sets one field and returns the same instance for chaining.
 */
package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.jpa.domain.template.presentation.HasId;
import io.lanrara.common.presentation.annotation.AdminEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AdminEntity(name = "CustomerContractDTO")
public class CustomerContractDTO implements Serializable, HasId<CustomerContractDTO>, HasAudit<CustomerContractDTO> {
    protected String customerId;
    protected String contractAlias;
    /**
     * A Boolean wrapper, so besides true and false it can be null when no answer is recorded.
     */
    protected Boolean agree;

    /**
     * LocalDateTime carries no zone or offset, so its meaning depends on the clock that filled it.
     */
    protected LocalDateTime agreeDate;

    public CustomerContractDTO withCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public CustomerContractDTO withContractAlias(String contractAlias) {
        this.contractAlias = contractAlias;
        return this;
    }

    public CustomerContractDTO withAgree(Boolean agree) {
        this.agree = agree;
        return this;
    }

    public CustomerContractDTO withAgreeDate(LocalDateTime agreeDate) {
        this.agreeDate = agreeDate;
        return this;
    }
}
