/*
 * Serializable input for changing one customer, named by id and tenant alias. Lombok provides
 * accessors, equals, hashCode and toString. Scalar fields stay null when a value is absent. Roles,
 * attributes, personal codes and agreements start as empty collections, so a new form never holds
 * null for them.
 */
package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.customer.service.type.GenderType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Changes of a customer. Only the values that are not null (not empty for maps and lists) are applied.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class CustomerUpdateForm implements Serializable {
    protected String id;
    protected String tenantAlias;
    protected Name name;
    protected String externalId;
    protected String emailAddress;
    protected String phoneNumber;
    /**
     * birthDay is plain text; no format is checked in this class.
     */
    protected String birthDay;
    protected GenderType gender;
    protected Address address;
    protected AttachAsset profile;
    protected Boolean active;
    protected Boolean hidden;
    /**
     * Role entries are plain strings in a list, so the same entry can appear more than once.
     */
    protected List<String> roles = new ArrayList<>();
    protected Map<String, AttributeDTO> attributes = new HashMap<>();
    protected Map<String, String> personalCodes = new HashMap<>();
    protected Map<String, Boolean> agreements = new HashMap<>();
}
