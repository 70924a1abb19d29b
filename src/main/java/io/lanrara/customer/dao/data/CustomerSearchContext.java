/*
 * Serializable customer search criteria made of a nullable custom-field flag and a nickname. The
 * with-methods set values and can be chained, and boolean helpers read them with nulls treated as
 * false.
 */
package io.lanrara.customer.dao.data;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@Data
@ToString
@EqualsAndHashCode
public class CustomerSearchContext implements Serializable {
    protected Boolean shouldSearchCustomField;
    protected String nickname;

    public CustomerSearchContext withShouldSearchCustomField(Boolean shouldSearchCustomField) {
        this.shouldSearchCustomField = shouldSearchCustomField;
        return this;
    }

    public CustomerSearchContext withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * A null flag counts as false.
     */
    public boolean shouldSearchCustomField() {
        return BooleanUtils.toBoolean(shouldSearchCustomField);
    }

    /**
     * False for a null or empty nickname. A whitespace-only nickname still counts as set.
     */
    public boolean shouldSearchUser() {
        return StringUtils.isNotEmpty(nickname);
    }

    /**
     * True only when neither criterion is active; for example, a null flag with an empty nickname
     * gives true.
     */
    public boolean isEmpty() {
        return !shouldSearchCustomField() && !shouldSearchUser();
    }
}
