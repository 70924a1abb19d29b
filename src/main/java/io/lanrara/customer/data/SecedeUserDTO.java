/*
 * Serializable record of a customer's secession: the customer id and login name, the reason text,
 * and when and by whom the record was created. Lombok generates accessors, equals, hashCode and
 * toString over all fields. Each withXxx method sets one field and returns this.
 */
package io.lanrara.customer.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class SecedeUserDTO implements Serializable {
    protected Long id;
    protected String customerId;
    protected String loginName;
    /**
     * Holds the reason text given when the customer seceded.
     */
    protected String content;
    protected LocalDateTime createdAt;
    protected String createdBy;

    public SecedeUserDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public SecedeUserDTO withCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public SecedeUserDTO withLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public SecedeUserDTO withContent(String content) {
        this.content = content;
        return this;
    }

    public SecedeUserDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public SecedeUserDTO withCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        return this;
    }
}
