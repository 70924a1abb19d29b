/*
 * Search form that adds one filter on ContractNotificationType to FieldsSearchForm. The filter can
 * be set through a setter or the chainable with-method.
 */
package io.lanrara.customer.data;

import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.customer.service.type.ContractNotificationType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class ContractNotificationSearchForm extends FieldsSearchForm<ContractNotificationSearchForm> {
    protected ContractNotificationType contractNotificationType;

    public ContractNotificationSearchForm withContractNotificationType(ContractNotificationType contractNotificationType) {
        this.contractNotificationType = contractNotificationType;
        return this;
    }
}
