/*
 * Lists the kinds of tenant contract as constants of a class-based enumeration, each with an
 * order, a key, an English label, a Korean description and a message key.
 */
package io.lanrara.tenant.service.type;

import com.fasterxml.jackson.annotation.JsonCreator;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

/**
 * Kind of a tenant contract (terms a customer agrees to).
 */
public class ContractType extends EnumType<ContractType> {

    public static final ContractType SERVICE = new ContractType(10, "SERVICE", "Terms of service", "서비스 이용약관", "contract.service");
    public static final ContractType PRIVACY = new ContractType(20, "PRIVACY", "Privacy policy", "개인정보 수집 및 이용", "contract.privacy");
    public static final ContractType MARKETING = new ContractType(30, "MARKETING", "Marketing", "마케팅 정보 수신", "contract.marketing");

    public ContractType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }

    private ContractType() {
        super();
    }

    /**
     * Jackson reads the value from a JSON string here; the input is upper-cased first, so
     * "privacy" and "PRIVACY" take the same lookup, and null gives null.
     */
    @JsonCreator
    public static ContractType from(String value) {
        return value == null ? null : EnumTypeUtil.getEnumType(ContractType.class, value.toUpperCase(), null);
    }
}
