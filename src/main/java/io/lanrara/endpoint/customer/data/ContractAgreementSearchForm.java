package io.lanrara.endpoint.customer.data;

import io.lanrara.tenant.service.type.ContractType;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Narrows the contracts whose agreements are listed: by contract type and/or taxonomy (both optional).
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class ContractAgreementSearchForm implements Serializable {
    /**
     * Null leaves the type open. Taxonomy narrows on its own or together with the type.
     */
    protected ContractType contractType;
    protected String taxonomy;
}
