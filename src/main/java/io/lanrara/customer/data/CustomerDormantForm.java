package io.lanrara.customer.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Puts the given customers into (dormant = true) or out of (dormant = false) the dormant state.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class CustomerDormantForm implements Serializable {
    /**
     * Can be null if the request leaves it out.
     */
    protected String[] customerIds;
    /**
     * Primitive, so an absent value reads as false.
     */
    protected boolean dormant;
}
