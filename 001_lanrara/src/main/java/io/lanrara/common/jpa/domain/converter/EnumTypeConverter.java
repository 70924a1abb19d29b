package io.lanrara.common.jpa.domain.converter;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.jpa.domain.type.PhoneType;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.customer.service.type.GenderType;
import io.lanrara.notification.service.type.NotificationTemplateType;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

/**
 * Stores a type column as its type string (GENDER = 'MALE', DEVICE_TYPE = 'PC'), as the native queries read it.
 */
public abstract class EnumTypeConverter<T extends EnumType<?>> implements AttributeConverter<T, String> {

    private final Class<T> typeClass;

    protected EnumTypeConverter(Class<T> typeClass) {
        this.typeClass = typeClass;
    }

    @Override
    public String convertToDatabaseColumn(T attribute) {
        return attribute == null ? null : attribute.getType();
    }

    @Override
    public T convertToEntityAttribute(String dbData) {
        return dbData == null ? null : EnumType.getInstance(typeClass, dbData);
    }

    @Converter(autoApply = true)
    public static class GenderTypeConverter extends EnumTypeConverter<GenderType> {
        public GenderTypeConverter() {
            super(GenderType.class);
        }
    }

    @Converter(autoApply = true)
    public static class DeviceTypeConverter extends EnumTypeConverter<DeviceType> {
        public DeviceTypeConverter() {
            super(DeviceType.class);
        }
    }

    @Converter(autoApply = true)
    public static class PhoneTypeConverter extends EnumTypeConverter<PhoneType> {
        public PhoneTypeConverter() {
            super(PhoneType.class);
        }
    }

    @Converter(autoApply = true)
    public static class NotificationTypeConverter extends EnumTypeConverter<NotificationType> {
        public NotificationTypeConverter() {
            super(NotificationType.class);
        }
    }

    @Converter(autoApply = true)
    public static class NotificationTemplateTypeConverter extends EnumTypeConverter<NotificationTemplateType> {
        public NotificationTemplateTypeConverter() {
            super(NotificationTemplateType.class);
        }
    }
}
