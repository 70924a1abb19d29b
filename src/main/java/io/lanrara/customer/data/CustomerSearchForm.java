/*
 * Customer search criteria added on top of DefaultSearchForm. Each field is one filter value.
 * withCustomerIds rebuilds the id list from a collection of any element type.
 */
package io.lanrara.customer.data;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.web.request.data.DefaultSearchForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Customer search. The named fields are matched against the customer's properties
 * (firstName/lastName against name.firstName/name.lastName); customerIds restricts the result to those ids.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class CustomerSearchForm extends DefaultSearchForm {
    protected String customerId;
    /**
     * Starts as an empty list rather than null.
     */
    protected List<String> customerIds = new ArrayList<>();
    protected String loginName;
    protected String firstName;
    protected String lastName;
    protected String fullName;
    protected String emailAddress;
    protected String phoneNumber;
    protected String nickname;
    protected DeviceType deviceType;
    protected Boolean dormant;

    public CustomerSearchForm withCustomerIds(Collection<?> customerIds) {
        // The list is replaced, not appended to. Null elements are dropped and every other element
        // is turned into text with String.valueOf, so a collection of 1L, null and 2L gives ["1",
        // "2"]. A null collection leaves the list empty.
        this.customerIds = new ArrayList<>();
        if (customerIds != null) {
            customerIds.stream().filter(Objects::nonNull).map(String::valueOf).forEach(this.customerIds::add);
        }
        return this;
    }
}
