/*
 * Defines the notification channels as EnumType constants, each built from an order, a key, a
 * display label, a Korean description and a message key.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The channel a notification is sent through.
 */
public class NotificationType extends EnumType<NotificationType> {

    /**
     * The order values step by ten: EMAIL 10, SMS 20, KAKAO 30.
     */
    public static final NotificationType EMAIL = new NotificationType(10, "EMAIL", "E-Mail", "이메일", "email");
    public static final NotificationType SMS = new NotificationType(20, "SMS", "SMS", "문자", "sms");
    public static final NotificationType KAKAO = new NotificationType(30, "KAKAO", "Kakao", "카카오 알림톡", "kakao");

    public NotificationType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private NotificationType() {
        super();
    }
}
