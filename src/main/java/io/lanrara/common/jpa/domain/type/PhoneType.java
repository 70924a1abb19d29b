/*
 * Defines the phone number kinds as EnumType constants, passing order, key, label, description and
 * message key.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of a phone number.
 */
public class PhoneType extends EnumType<PhoneType> {

    public static final PhoneType MOBILE = new PhoneType(10, "MOBILE", "Mobile", "휴대전화", "mobile");
    public static final PhoneType HOME = new PhoneType(20, "HOME", "Home", "집전화", "home");
    public static final PhoneType OFFICE = new PhoneType(30, "OFFICE", "Office", "회사전화", "office");

    /**
     * This constructor is public, so instances other than the three constants can be created.
     */
    public PhoneType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private PhoneType() {
        super();
    }
}
