/*
 * An embedded phone number of three columns: kind, country code and the number itself. The last
 * two are indexed for search, and the number is also searchable. Lombok generates accessors, a
 * builder, both constructors, equals, hashCode and toString over all three fields, so the builder
 * may leave any of them null.
 */
package io.lanrara.common.jpa.domain.embedded;

import io.lanrara.common.jpa.domain.type.PhoneType;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.search.engine.backend.types.Searchable;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * A phone number with its kind and country code.
 */
@Embeddable
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class Phone implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "PHONE_TYPE")
    protected PhoneType phoneType;

    @Column(name = "COUNTRY_CODE")
    @GenericField
    protected String countryCode;

    @Column(name = "PHONE_NUMBER")
    @GenericField(searchable = Searchable.YES)
    protected String phoneNumber;
}
