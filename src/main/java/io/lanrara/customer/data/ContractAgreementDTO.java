/*
 * Carries one contract's terms together with a customer's answer to it, as a serializable value
 * object. Lombok supplies getters, setters, equals, hashCode and toString over all six fields.
 * Each withXxx method sets one field and returns the same instance, so values can be chained.
 */
package io.lanrara.customer.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A contract (terms) of the tenant together with the customer's agreement to it.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class ContractAgreementDTO implements Serializable {
    protected String alias;
    protected String title;
    protected String content;
    /**
     * required and agree are Boolean wrappers and may be null, so code that reads them must handle
     * null as well as true and false.
     */
    protected Boolean required;
    protected Boolean agree;
    protected LocalDateTime agreeDate;

    public ContractAgreementDTO withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ContractAgreementDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    public ContractAgreementDTO withContent(String content) {
        this.content = content;
        return this;
    }

    public ContractAgreementDTO withRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public ContractAgreementDTO withAgree(Boolean agree) {
        this.agree = agree;
        return this;
    }

    public ContractAgreementDTO withAgreeDate(LocalDateTime agreeDate) {
        this.agreeDate = agreeDate;
        return this;
    }
}
