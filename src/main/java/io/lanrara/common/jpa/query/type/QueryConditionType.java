/*
 * Defines three ways of comparing a property with a value, each with order, key, label,
 * description and message key, and turns one into a JPA criteria predicate; its
 * value-to-collection and LIKE-escaping helpers also serve the Hibernate Search context.
 */
package io.lanrara.common.jpa.query.type;

import io.lanrara.common.enumeration.EnumType;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * How a property is compared with a value in a search condition.
 */
public class QueryConditionType extends EnumType<QueryConditionType> {

    public static final QueryConditionType EQUAL = new QueryConditionType(10, "EQUAL", "Equal", "일치", "equal");
    public static final QueryConditionType IN = new QueryConditionType(20, "IN", "In", "목록 중 일치", "in");
    public static final QueryConditionType START_WITH = new QueryConditionType(30, "START_WITH", "Start with", "시작 문자열 일치", "start.with");

    public QueryConditionType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }

    private QueryConditionType() {
        super();
    }

    /**
     * Builds the JPA criteria predicate comparing the path with the value.
     */
    @SuppressWarnings("unchecked")
    public Predicate toPredicate(CriteriaBuilder cb, Path<?> path, Object value) {
        if (IN.equals(this)) {
            Collection<?> values = toCollection(value);
            // An empty list gives cb.disjunction(), an OR of nothing, which is false, so no row
            // matches.
            return values.isEmpty() ? cb.disjunction() : path.in(values);
        }
        if (START_WITH.equals(this)) {
            // Escaping before appending % leaves only the prefix as a pattern: "5%_a" becomes
            // "5\%\_a%".
            return cb.like((Expression<String>) path, escapeLike(String.valueOf(value)) + "%", '\\');
        }
        // A null value becomes IS NULL, since = NULL never matches.
        return value == null ? cb.isNull(path) : cb.equal(path, value);
    }

    /**
     * null gives an empty list, a Collection is returned as is, an Object[] becomes a list view,
     * and anything else becomes a one-element list.
     */
    public static Collection<?> toCollection(Object value) {
        if (value == null) {
            return Collections.emptyList();
        }
        if (value instanceof Collection<?> collection) {
            return collection;
        }
        if (value instanceof Object[] array) {
            return Arrays.asList(array);
        }
        return Collections.singletonList(value);
    }

    /**
     * Escapes the LIKE wildcards of a user value (escape character '\').
     */
    public static String escapeLike(String value) {
        // Backslashes are doubled first so the escapes added next stay single: "a_b" becomes
        // "a\_b".
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
