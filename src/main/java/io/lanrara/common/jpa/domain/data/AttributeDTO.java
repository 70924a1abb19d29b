/*
 * A serializable copy of one attribute (id, name, value, custom-field flag and the two
 * timestamps), with fluent with-setters and a copying clone. Lombok generates the getters, the
 * other setters, equals, hashCode and toString over all six fields, so the id normalisation in
 * setId decides whether two copies compare equal.
 */
package io.lanrara.common.jpa.domain.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A name / value attribute of an entity (see {@link io.lanrara.common.jpa.domain.template.Attribute}).
 * The id is the attribute entity's id; numbers (also numeric strings, as they come from JSON or a path) are kept as Long.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class AttributeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Serializable id;
    protected String name;
    protected String value;
    protected Boolean customField;
    protected LocalDateTime createdAt;
    protected LocalDateTime updatedAt;

    /**
     * Lombok keeps this hand-written setter and generates no other. Numbers become Long (Integer 7
     * -> 7L, Double 3.9 -> 3L), and a string of 1 to 18 digits is parsed ("0042" -> 42L). Anything
     * else, including null, "" and a 19-digit string, is stored as it is; the length limit keeps
     * the parse within the range of a long.
     */
    public void setId(Serializable id) {
        if (id instanceof Number number) {
            this.id = number.longValue();
        } else if (id instanceof String text && !text.isEmpty() && text.chars().allMatch(Character::isDigit) && text.length() < 19) {
            this.id = Long.valueOf(text);
        } else {
            this.id = id;
        }
    }

    public AttributeDTO withId(Serializable id) {
        setId(id);
        return this;
    }

    public AttributeDTO withName(String name) {
        this.name = name;
        return this;
    }

    public AttributeDTO withValue(String value) {
        this.value = value;
        return this;
    }

    public AttributeDTO withCustomField(Boolean customField) {
        this.customField = customField;
        return this;
    }

    public AttributeDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public AttributeDTO withUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    @Override
    public AttributeDTO clone() {
        // Goes through withId, so the copy gets the same normalised id; the LocalDateTime values
        // are immutable and are shared with the original.
        return new AttributeDTO().withId(id).withName(name).withValue(value).withCustomField(customField)
                .withCreatedAt(createdAt).withUpdatedAt(updatedAt);
    }
}
