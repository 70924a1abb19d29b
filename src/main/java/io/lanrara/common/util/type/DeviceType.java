package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of device a request (e.g. a sign up) came from. The type strings are stored in DEVICE_TYPE columns.
 */
public class DeviceType extends EnumType<DeviceType> {

    /**
     * The type strings are what DEVICE_TYPE columns store. Renaming one leaves stored rows with a
     * type nothing matches.
     */
    public static final DeviceType PC = new DeviceType(10, "PC", "PC", "PC", "pc");
    public static final DeviceType MOBILE = new DeviceType(20, "MOBILE", "Mobile", "모바일 웹", "mobile");
    public static final DeviceType MOBILE_APP = new DeviceType(30, "MOBILE_APP", "Mobile App", "모바일 앱", "mobile.app");
    public static final DeviceType UNIDENTIFIED = new DeviceType(40, "UNIDENTIFIED", "Unidentified", "알 수 없음", "unidentified");

    public DeviceType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private DeviceType() {
        super();
    }
}
