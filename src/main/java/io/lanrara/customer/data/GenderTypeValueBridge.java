/*
 * Hibernate Search value bridge that stores a GenderType in the index as its type string and turns
 * that string back into a GenderType. Null passes through as null in each direction.
 */
package io.lanrara.customer.data;

import io.lanrara.customer.service.type.GenderType;

import org.hibernate.search.mapper.pojo.bridge.ValueBridge;
import org.hibernate.search.mapper.pojo.bridge.runtime.ValueBridgeFromIndexedValueContext;
import org.hibernate.search.mapper.pojo.bridge.runtime.ValueBridgeToIndexedValueContext;

/**
 * Indexes a {@link GenderType} as its type key ("MALE", "FEMALE", "UNSPECIFIED").
 */
public class GenderTypeValueBridge implements ValueBridge<GenderType, String> {

    @Override
    public String toIndexedValue(GenderType value, ValueBridgeToIndexedValueContext context) {
        return value == null ? null : value.getType();
    }

    @Override
    public GenderType fromIndexedValue(String value, ValueBridgeFromIndexedValueContext context) {
        return value == null ? null : GenderType.from(value);
    }

    @Override
    public String parse(String value) {
        // Query text is only upper-cased, so "male" matches the indexed key; this method does not
        // check that the text names a known type.
        return value == null ? null : value.toUpperCase();
    }
}
