/*
 * Defines the fixed set of template moments as constants of a class-based enumeration, each with
 * an order, a key, an English label, a Korean description and a message key.
 */
package io.lanrara.notification.service.type;

import com.fasterxml.jackson.annotation.JsonCreator;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

/**
 * The moment a notification template is used for; together with the notification type it picks the template.
 */
public class NotificationTemplateType extends EnumType<NotificationTemplateType> {

    /**
     * The orders step by ten, from 10 to 40, and the keys repeat the constant names in capitals.
     */
    public static final NotificationTemplateType CUSTOMER_REGISTERED = new NotificationTemplateType(10,
            "CUSTOMER_REGISTERED", "Customer registered", "회원 가입", "notification.customer.registered");
    public static final NotificationTemplateType CUSTOMER_SECEDED = new NotificationTemplateType(20,
            "CUSTOMER_SECEDED", "Customer seceded", "회원 탈퇴", "notification.customer.seceded");
    public static final NotificationTemplateType CUSTOMER_DORMANT = new NotificationTemplateType(30,
            "CUSTOMER_DORMANT", "Customer dormant", "휴면 전환", "notification.customer.dormant");
    public static final NotificationTemplateType CUSTOMER_DORMANT_RELEASE = new NotificationTemplateType(40,
            "CUSTOMER_DORMANT_RELEASE", "Customer dormant released", "휴면 해제", "notification.customer.dormant.release");

    public NotificationTemplateType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }

    /**
     * Builds an instance with no fields set; being private, only this class can call it.
     */
    private NotificationTemplateType() {
        super();
    }

    /**
     * Jackson builds the value from a JSON string through this method; the input is upper-cased
     * first, so "customer_dormant" and "CUSTOMER_DORMANT" take the same lookup, and null gives
     * null without a lookup.
     */
    @JsonCreator
    public static NotificationTemplateType from(String value) {
        return value == null ? null : EnumTypeUtil.getEnumType(NotificationTemplateType.class, value.toUpperCase(), null);
    }
}
