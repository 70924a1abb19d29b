/*
 * A template interface that records the kind of device an entity came from. The woven deviceType
 * field maps to DEVICE_TYPE and is indexed as a keyword through DeviceTypeBridge, which converts
 * between a DeviceType and its type string.
 */
package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.type.DeviceType;

import jakarta.persistence.Column;

import org.hibernate.search.mapper.pojo.bridge.ValueBridge;
import org.hibernate.search.mapper.pojo.bridge.mapping.annotation.ValueBridgeRef;
import org.hibernate.search.mapper.pojo.bridge.runtime.ValueBridgeFromIndexedValueContext;
import org.hibernate.search.mapper.pojo.bridge.runtime.ValueBridgeToIndexedValueContext;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.KeywordField;

/**
 * An entity that records the kind of device it came from (DEVICE_TYPE, the {@link DeviceType} type string).
 */
public interface FromDevice<T> {

    /**
     * The field is kept under the name deviceType, which the accessors below use as the key.
     */
    class State {
        @Column(name = "DEVICE_TYPE")
        @KeywordField(valueBridge = @ValueBridgeRef(type = DeviceTypeBridge.class))
        protected DeviceType deviceType;
    }

    default DeviceType getDeviceType() {
        return TemplateFields.get(this, "deviceType");
    }

    default void setDeviceType(DeviceType deviceType) {
        TemplateFields.set(this, "deviceType", deviceType);
    }

    /**
     * Indexes a device type as its type string.
     */
    class DeviceTypeBridge implements ValueBridge<DeviceType, String> {

        @Override
        public String toIndexedValue(DeviceType value, ValueBridgeToIndexedValueContext context) {
            // A null device type is indexed as no value instead of failing.
            return value == null ? null : value.getType();
        }

        @Override
        public DeviceType fromIndexedValue(String value, ValueBridgeFromIndexedValueContext context) {
            // Turns a stored keyword back into a DeviceType through EnumType.getInstance; the
            // search engine uses this when it projects the field.
            return EnumType.getInstance(DeviceType.class, value);
        }
    }
}
