/*
 * Search form for secession records that adds a single customer id filter to DefaultSearchForm.
 */
package io.lanrara.customer.data;

import io.lanrara.common.web.request.data.DefaultSearchForm;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class SecedeUserSearchForm extends DefaultSearchForm {
    protected String customerId;
}
