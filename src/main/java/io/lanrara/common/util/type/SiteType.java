package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The site a user belongs to: FRONT for customers, ADMIN for administrators.
 */
public class SiteType extends EnumType<SiteType> {

    /**
     * getCurrentUser compares these type strings with the token's site type. Changing one denies
     * every user of that site.
     */
    public static final SiteType FRONT = new SiteType(10, "FRONT", "Front", "프론트 사이트", "front");
    public static final SiteType ADMIN = new SiteType(20, "ADMIN", "Admin", "관리자 사이트", "admin");

    public SiteType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private SiteType() {
        super();
    }
}
