package io.lanrara.customer.data;

import io.lanrara.customer.service.exception.SecedeUserErrorType;
import io.lanrara.customer.service.exception.SecedeUserException;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * A customer who secedes: named by customer id or, failing that, by login name, with the reason (content).
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class SecedeUserCreateForm implements Serializable {
    protected String customerId;
    protected String loginName;
    protected String personalCode;
    protected String content;

    /**
     * At least one identifier is required, so a blank customerId is accepted when loginName is
     * present. Whitespace-only values count as blank. personalCode and content are not checked.
     */
    public void validate() throws SecedeUserException {
        if (StringUtils.isBlank(this.customerId) && StringUtils.isBlank(this.loginName)) {
            throw new SecedeUserException(SecedeUserErrorType.CUSTOMER_ID_REQUIRED);
        }
    }
}
