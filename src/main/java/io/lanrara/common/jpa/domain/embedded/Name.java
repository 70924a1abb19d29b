/*
 * An embedded person name stored as FIRST_NAME and LAST_NAME, both searchable and sortable in the
 * search index; unknown keys are ignored when it is read from JSON. getFullName builds the display
 * form that toString also returns, while equals and hashCode compare the raw fields, so " A" and
 * "A" differ even though their full names match.
 */
package io.lanrara.common.jpa.domain.embedded;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.search.engine.backend.types.Searchable;
import org.hibernate.search.engine.backend.types.Sortable;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * A person's name. In Korea the whole name is kept in the first name.
 */
@Embeddable
@JsonIgnoreProperties(ignoreUnknown = true)
public class Name implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "FIRST_NAME")
    @GenericField(searchable = Searchable.YES, sortable = Sortable.YES)
    protected String firstName;

    @Column(name = "LAST_NAME")
    @GenericField(searchable = Searchable.YES, sortable = Sortable.YES)
    protected String lastName;

    public Name() {
    }

    public Name(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * The fluent setters return this for chaining, as in new
     * Name().withFirstName(...).withLastName(...).
     */
    public Name withFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public Name withLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * The first and last name joined by a space, leaving out blank parts; null when both are blank.
     */
    public String getFullName() {
        // Both parts are trimmed, with null turned into empty, before joining. The result is
        // trimmed again to drop the space an empty part leaves: (" A ", null) -> "A " -> "A";
        // ("A", "B") -> "A B"; (null, "  ") -> " " -> "", which is returned as null.
        String fullName = StringUtils.joinWith(" ", StringUtils.trimToEmpty(firstName), StringUtils.trimToEmpty(lastName)).trim();
        return fullName.isEmpty() ? null : fullName;
    }

    /**
     * Whether the name has a first or a last name.
     */
    public boolean validate() {
        // True when either part has a non-blank character; ("", " ") gives false.
        return StringUtils.isNotBlank(firstName) || StringUtils.isNotBlank(lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Name name)) return false;
        return Objects.equals(firstName, name.firstName) && Objects.equals(lastName, name.lastName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstName, lastName);
    }

    @Override
    public String toString() {
        return StringUtils.defaultString(getFullName());
    }
}
