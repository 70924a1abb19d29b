/*
 * Holds one property comparison and turns it into a criteria predicate against whatever root or
 * join it is given.
 */
package io.lanrara.common.search.data.query;

import io.lanrara.common.jpa.query.type.QueryConditionType;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Predicate;

/**
 * A condition on one property: property, comparison and value.
 */
public class SingleConditionItem implements QueryConditionItem {

    protected final String property;
    protected final QueryConditionType conditionType;
    protected final Object value;

    public SingleConditionItem(String property, QueryConditionType conditionType, Object value) {
        this.property = property;
        // A null comparison type falls back to EQUAL.
        this.conditionType = conditionType == null ? QueryConditionType.EQUAL : conditionType;
        this.value = value;
    }

    /**
     * Shortcut for an EQUAL comparison; startWith below does the same for START_WITH.
     */
    public static SingleConditionItem equal(String property, Object value) {
        return new SingleConditionItem(property, QueryConditionType.EQUAL, value);
    }

    public static SingleConditionItem startWith(String property, String value) {
        return new SingleConditionItem(property, QueryConditionType.START_WITH, value);
    }

    @Override
    public Predicate toPredicate(From<?, ?> from, CriteriaBuilder cb) {
        // The property path is resolved only here, per query, so a missing property shows up as an
        // IllegalArgumentException from resolvePath when the search runs. The value goes to the
        // comparison type unchanged.
        return conditionType.toPredicate(cb, QueryConditionItem.resolvePath(from, property), value);
    }

    public String getProperty() {
        return property;
    }

    public QueryConditionType getConditionType() {
        return conditionType;
    }

    public Object getValue() {
        return value;
    }
}
