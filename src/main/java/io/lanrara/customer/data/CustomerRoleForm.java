package io.lanrara.customer.data;

import io.lanrara.customer.service.exception.CustomerServiceErrorType;
import io.lanrara.customer.service.exception.CustomerServiceException;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates or modifies a {@link io.lanrara.customer.domain.CustomerRole}.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class CustomerRoleForm implements Serializable {
    protected Long id;
    protected String tenantAlias;
    protected String alias;
    protected String name;
    protected String description;

    /**
     * Checks the values needed to create a role: alias and name.
     */
    public void validate() throws CustomerServiceException {
        // isBlank rejects null, empty and whitespace-only values. Alias is checked first, so a
        // form missing both reports ALIAS_REQUIRED.
        if (StringUtils.isBlank(this.alias)) {
            throw new CustomerServiceException(CustomerServiceErrorType.ALIAS_REQUIRED);
        }
        if (StringUtils.isBlank(this.name)) {
            throw new CustomerServiceException(CustomerServiceErrorType.NAME_REQUIRED);
        }
    }

    /**
     * Checks the values needed to modify a role: its id, alias and name.
     */
    public void validateUpdate() throws CustomerServiceException {
        // The id is checked before alias and name, so a form missing all three reports
        // CUSTOMER_ROLE_ID_NOT_FOUND.
        if (this.id == null) {
            throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ROLE_ID_NOT_FOUND);
        }
        validate();
    }
}
