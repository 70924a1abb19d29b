/*
 * Wraps a list of CustomerCreateForm entries so several customer sign-up forms travel in one
 * serializable body.
 */
package io.lanrara.customer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CustomerBulkForm implements Serializable {
    protected List<CustomerCreateForm> forms = new ArrayList<>();

    /**
     * Replaces the list reference, so passing null leaves forms null instead of the initial empty
     * list.
     */
    public CustomerBulkForm withForms(List<CustomerCreateForm> forms) {
        this.forms = forms;
        return this;
    }
}
