package io.lanrara.common.jpa.query.type;

import com.fasterxml.jackson.annotation.JsonCreator;

import io.lanrara.common.enumeration.EnumType;

import org.apache.commons.lang3.StringUtils;

/**
 * How a search condition is joined with the others: AND (must match) or OR (should match, at least one of them).
 */
public class ConditionOperatorType extends EnumType<ConditionOperatorType> {

    public static final ConditionOperatorType AND = new ConditionOperatorType(10, "AND", "And", "모든 조건 일치", "and");
    public static final ConditionOperatorType OR = new ConditionOperatorType(20, "OR", "Or", "하나 이상의 조건 일치", "or");

    public ConditionOperatorType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }

    private ConditionOperatorType() {
        super();
    }

    /**
     * @return true when the condition must match (AND), false when it only should match (OR)
     */
    public boolean isMust() {
        // Anything that isn't OR counts as must, so a new constant would behave like AND.
        return !OR.equals(this);
    }

    @JsonCreator
    public static ConditionOperatorType from(String value) {
        // Trimmed and upper-cased first, so " or " and "Or" both give OR.
        ConditionOperatorType type = getInstance(ConditionOperatorType.class, StringUtils.upperCase(StringUtils.trim(value)));
        // An unknown name fails the JSON read instead of leaving a null operator.
        if (type == null) {
            throw new IllegalArgumentException("Unknown condition operator: " + value);
        }
        return type;
    }
}
