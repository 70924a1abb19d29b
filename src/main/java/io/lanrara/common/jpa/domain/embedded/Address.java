/*
 * An embedded postal address stored as three columns of the owning entity's table (ZIP_CODE,
 * ADDRESS1, ADDRESS2); unknown keys are ignored when it is read from JSON. Equality and hash use
 * all three parts, so two entities with the same address text hold equal addresses.
 */
package io.lanrara.common.jpa.domain.embedded;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * A postal address: zip code, the address itself and the detail (building, unit).
 */
@Embeddable
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "ZIP_CODE")
    protected String zipCode;

    @Column(name = "ADDRESS1")
    protected String address1;

    @Column(name = "ADDRESS2")
    protected String address2;

    public Address() {
    }

    public Address(String zipCode, String address1, String address2) {
        this.zipCode = zipCode;
        this.address1 = address1;
        this.address2 = address2;
    }

    /**
     * An address is usable when it has its main part.
     */
    @JsonIgnore
    public boolean isValidAddress() {
        // Only address1 counts here: the zip code and the detail may be blank, and address1 "  "
        // gives false whatever the zip code is. @JsonIgnore keeps this from being written out as a
        // validAddress property.
        return StringUtils.isNotBlank(address1);
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The pattern test rejects null and also accepts subclasses. Parts are compared with
        // Objects.equals, so two null parts count as equal.
        if (!(o instanceof Address address)) return false;
        return Objects.equals(zipCode, address.zipCode) && Objects.equals(address1, address.address1)
                && Objects.equals(address2, address.address2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(zipCode, address1, address2);
    }
}
