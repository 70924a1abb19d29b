/*
 * Turns a search form, a list of searchable fields and extra conditions into a Spring Data JPA
 * specification plus a page request. The constructor parses the field list, and the add and sort
 * methods record conditions, unmapped joins and sort overrides in mutable lists and maps.
 * toSpecification returns a lambda that reads this state only when the query runs, so everything
 * must be added before the search executes. For each query it creates the unmapped joins, puts
 * form predicates and added conditions into required and optional lists, sets the order, and turns
 * on distinct when a collection join exists.
 */
package io.lanrara.common.search.data;

import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.search.data.query.QueryConditionItem;
import io.lanrara.common.search.data.query.SingleConditionItem;
import io.lanrara.common.search.data.query.UnmappedJoinItem;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.PluralJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * The JPA search of an entity from a search form (see {@link SimpleSearchRepository#findAll(SimpleSearchContext)}).
 * <ul>
 * <li>fields: "name" or "alias:path". The alias is the property of the search form, the path the (dotted) property of the entity.
 * A non empty form value is matched on its path (text: LIKE %value%, collection: IN, other: equal); the search term of a
 * {@link DefaultSearchForm} is matched with LIKE %term% on every text field. These conditions are joined with the form's operator.</li>
 * <li>added conditions ({@link #addSearchPredicate}, {@link #addSearchConditions}, {@link #addUnmappedConditions}) are joined
 * with their own operator: AND conditions must all match, of the OR conditions at least one.</li>
 * <li>sort: the form's sort entries ("created.createdAt DESC"), by alias, path or "joinAlias.property"; paging from the form.</li>
 * </ul>
 */
public class SimpleSearchContext {

    private static final Logger log = LoggerFactory.getLogger(SimpleSearchContext.class);

    protected final Class<?> entityClass;
    /**
     * May be null: then there are no form predicates and no sorts, the form operator counts as
     * AND, and the search is unpaged.
     */
    protected final FieldsSearchForm<?> searchForm;
    /** alias -> entity path */
    protected final Map<String, String> fields = new LinkedHashMap<>();
    /**
     * One entry per addSearchConditions call, or per unmapped join item that carries a condition.
     * toPredicate reads them in this order.
     */
    protected final List<Condition> conditions = new ArrayList<>();
    /**
     * Every item here is joined on each query, with or without a condition, so sorts can use its
     * alias.
     */
    protected final List<UnmappedJoinItem> unmappedJoins = new ArrayList<>();
    /** sort key -> "joinAlias.property" */
    protected final Map<String, String> unmappedSorts = new HashMap<>();

    public SimpleSearchContext(Class<?> entityClass, FieldsSearchForm<?> searchForm, String... fields) {
        this.entityClass = entityClass;
        this.searchForm = searchForm;
        // A plain "name" maps to itself, with alias and path equal (see parseFields).
        this.fields.putAll(parseFields(fields));
    }

    /**
     * The field list, "name" or "alias:path", as alias -> path.
     */
    static Map<String, String> parseFields(String... fields) {
        Map<String, String> parsed = new LinkedHashMap<>();
        if (fields != null) {
            for (String field : fields) {
                // Null and blank entries are skipped, so a null array gives an empty map.
                if (StringUtils.isBlank(field)) {
                    continue;
                }
                // For " title : book.title " the alias is "title" and the path is "book.title".
                // Without a colon the trimmed text is both alias and path. A repeated alias
                // overwrites the earlier path but keeps its first position in the map.
                String alias = StringUtils.substringBefore(field, ":").trim();
                parsed.put(alias, field.contains(":") ? StringUtils.substringAfter(field, ":").trim() : alias);
            }
        }
        return parsed;
    }

    public SimpleSearchContext addSearchPredicate(String property, QueryConditionType conditionType, Object value) {
        // Defaults the operator to AND, so the condition is required.
        return addSearchPredicate(ConditionOperatorType.AND, property, conditionType, value);
    }

    public SimpleSearchContext addSearchPredicate(ConditionOperatorType operator, String property, QueryConditionType conditionType, Object value) {
        return addSearchConditions(operator, new SingleConditionItem(property, conditionType, value));
    }

    /**
     * Adds conditions on the searched entity; the items of one call are all required (AND) and joined to the rest with the operator.
     */
    public SimpleSearchContext addSearchConditions(ConditionOperatorType operator, QueryConditionItem... items) {
        // Null or empty item arrays add nothing. A null join alias means the items apply to the
        // root entity.
        if (items != null && items.length > 0) {
            conditions.add(new Condition(operator, null, items));
        }
        return this;
    }

    /**
     * Joins entities with no mapped association; the condition of each item (if any) is joined to the rest with the operator.
     */
    public SimpleSearchContext addUnmappedConditions(ConditionOperatorType operator, UnmappedJoinItem... items) {
        if (items != null) {
            for (UnmappedJoinItem item : items) {
                // The join is registered even when the item has no condition, so it can serve
                // sorting alone.
                unmappedJoins.add(item);
                if (item.getCondition() != null) {
                    // The condition is bound to the item's alias and is resolved against that
                    // join, not against the root.
                    conditions.add(new Condition(operator, item.getAlias(), item.getCondition()));
                }
            }
        }
        return this;
    }

    /**
     * Sorting by {@code sortKey} in the form sorts by {@code joinedProperty} ("joinAlias.property") of an unmapped join.
     */
    public SimpleSearchContext sortByUnmappedJoinedProperty(String sortKey, String joinedProperty) {
        // A later call with the same sort key replaces the earlier mapping.
        unmappedSorts.put(sortKey, joinedProperty);
        return this;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public FieldsSearchForm<?> getSearchForm() {
        return searchForm;
    }

    public Pageable getPageable() {
        if (searchForm == null) {
            return Pageable.unpaged();
        }
        // Page and size come straight from the form; PageRequest.of rejects a negative page or a
        // size below one.
        return PageRequest.of(searchForm.getPage(), searchForm.getPageSize());
    }

    /**
     * The query conditions and the order, as a specification (the sort is set on the query, the pageable stays unsorted).
     */
    public <T> Specification<T> toSpecification() {
        // A paged search runs this for the content query and again for the count query, so
        // toPredicate must handle both.
        return (root, query, cb) -> toPredicate(root, query, cb);
    }

    protected Predicate toPredicate(Root<?> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        // Joins are rebuilt for each query, since each criteria query has its own root. Conditions
        // and sorts look them up by alias.
        Map<String, From<?, ?>> joins = new HashMap<>();
        for (UnmappedJoinItem item : unmappedJoins) {
            joins.put(item.getAlias(), item.join(root, cb));
        }

        List<Predicate> must = new ArrayList<>();
        List<Predicate> should = new ArrayList<>();

        // All form predicates go to one list: all required under an AND-type operator, all
        // optional otherwise.
        ConditionOperatorType formOperator = searchForm == null ? ConditionOperatorType.AND : searchForm.getOperator();
        for (Predicate predicate : formPredicates(root, cb)) {
            (formOperator.isMust() ? must : should).add(predicate);
        }
        for (Condition condition : conditions) {
            // Conditions with an alias resolve against that unmapped join instead of the root.
            From<?, ?> from = condition.joinAlias == null ? root : joins.get(condition.joinAlias);
            List<Predicate> predicates = new ArrayList<>();
            for (QueryConditionItem item : condition.items) {
                predicates.add(item.toPredicate(from, cb));
            }
            // The items of one condition are ANDed into one predicate, and a null operator counts
            // as required.
            Predicate predicate = predicates.size() == 1 ? predicates.get(0) : cb.and(predicates.toArray(new Predicate[0]));
            (condition.operator == null || condition.operator.isMust() ? must : should).add(predicate);
        }
        // The optional predicates collapse into a single OR that is added to the required ones.
        // Required [A] and optional [B, C] give A AND (B OR C), so at least one optional predicate
        // must match.
        if (!should.isEmpty()) {
            must.add(cb.or(should.toArray(new Predicate[0])));
        }

        // Skips ordering when the query returns Long, as the count query for paging does.
        if (!Long.class.equals(query.getResultType())) {
            List<Order> orders = orders(root, joins, cb);
            if (!orders.isEmpty()) {
                query.orderBy(orders);
            }
        }
        // Left joins on collections can repeat a root row once per element, so distinct keeps each
        // entity once.
        if (hasPluralJoin(root)) {
            query.distinct(true);
        }
        // With no predicates at all, and() of nothing is an always-true conjunction, so every
        // entity matches.
        return cb.and(must.toArray(new Predicate[0]));
    }

    @SuppressWarnings("unchecked")
    protected List<Predicate> formPredicates(Root<?> root, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();
        if (searchForm == null) {
            return predicates;
        }

        // Only a DefaultSearchForm carries a term. The term is trimmed, and a blank term counts as
        // none.
        String term = searchForm instanceof DefaultSearchForm form ? StringUtils.trimToNull(form.getSearchTerm()) : null;
        List<Predicate> termPredicates = new ArrayList<>();
        // Form values are read through the bean properties named by the field aliases.
        BeanWrapper formValues = PropertyAccessorFactory.forBeanPropertyAccess(searchForm);

        for (Map.Entry<String, String> field : fields.entrySet()) {
            // If the form has no readable property for an alias, that field simply has no value.
            Object value = formValues.isReadableProperty(field.getKey()) ? formValues.getPropertyValue(field.getKey()) : null;
            // Blank strings and empty collections count as no value, so they add no condition.
            if (value instanceof String s && StringUtils.isBlank(s) || value instanceof Collection<?> c && c.isEmpty()) {
                value = null;
            }
            // A field is still visited when only the term is set, since the term may be matched on
            // it.
            if (term == null && value == null) {
                continue;
            }
            Path<?> path = findPath(root, field.getValue());
            // A path the entity lacks is skipped; findPath has already logged it.
            if (path == null) {
                continue;
            }
            boolean text = String.class.equals(path.getJavaType());
            // The term is matched only on String paths, with LIKE wildcards in it escaped by
            // backslash.
            if (term != null && text) {
                termPredicates.add(cb.like((Expression<String>) path, "%" + QueryConditionType.escapeLike(term) + "%", '\\'));
            }
            if (value == null) {
                continue;
            }
            // Collections and arrays become IN, text becomes a contains LIKE, and other values
            // must compare equal.
            if (value instanceof Collection<?> || value instanceof Object[]) {
                predicates.add(QueryConditionType.IN.toPredicate(cb, path, value));
            } else if (text) {
                predicates.add(cb.like((Expression<String>) path, "%" + QueryConditionType.escapeLike(value.toString().trim()) + "%", '\\'));
            } else if (path.getJavaType() == null || ClassUtils.isAssignable(value.getClass(), path.getJavaType(), true)) {
                predicates.add(cb.equal(path, value));
            } else {
                log.debug("search field {} of {}: value type {} does not fit {}", field.getKey(), entityClass.getSimpleName(),
                        value.getClass().getSimpleName(), path.getJavaType().getSimpleName());
            }
        }
        // The term predicates are ORed, so the term matches if any text field contains it, and the
        // combined predicate goes first in the list.
        if (!termPredicates.isEmpty()) {
            predicates.add(0, cb.or(termPredicates.toArray(new Predicate[0])));
        }
        return predicates;
    }

    protected List<Order> orders(Root<?> root, Map<String, From<?, ?>> joins, CriteriaBuilder cb) {
        List<Order> orders = new ArrayList<>();
        if (searchForm == null) {
            return orders;
        }
        for (Map.Entry<String, Sort.Direction> sort : searchForm.getSorts().entrySet()) {
            // A sort key is looked up first in the unmapped sort mappings, then as a field alias,
            // and otherwise used as a path itself. "created.createdAt" with no alias sorts by that
            // root path.
            String property = unmappedSorts.getOrDefault(sort.getKey(), fields.getOrDefault(sort.getKey(), sort.getKey()));
            Path<?> path;
            String first = StringUtils.substringBefore(property, ".");
            // A dotted property whose first part is a join alias resolves the rest of the path on
            // that join.
            if (joins.containsKey(first) && property.contains(".")) {
                path = findPath(joins.get(first), StringUtils.substringAfter(property, "."));
            } else if (unmappedSorts.containsKey(sort.getKey())) {
                continue; // the join it sorts on was not added
            } else {
                // Keys that resolve to nothing are left out of the order (see findPath).
                path = findPath(root, property);
            }
            if (path != null) {
                orders.add(sort.getValue().isDescending() ? cb.desc(path) : cb.asc(path));
            }
        }
        return orders;
    }

    protected Path<?> findPath(From<?, ?> from, String property) {
        try {
            // resolvePath throws for a missing property. Any runtime exception here becomes null,
            // so a bad field or sort is skipped instead of failing the query.
            return QueryConditionItem.resolvePath(from, property);
        } catch (RuntimeException e) {
            log.debug("{} has no property {}: {}", entityClass.getSimpleName(), property, e.getMessage());
            return null;
        }
    }

    /**
     * Checks nested joins recursively, so a collection joined through a single-valued association
     * still counts.
     */
    protected static boolean hasPluralJoin(From<?, ?> from) {
        for (Join<?, ?> join : from.getJoins()) {
            if (join instanceof PluralJoin<?, ?, ?> || hasPluralJoin(join)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One group of items sharing an operator and a target: the root when joinAlias is null,
     * otherwise the named unmapped join.
     */
    protected static class Condition {
        protected final ConditionOperatorType operator;
        protected final String joinAlias;
        protected final QueryConditionItem[] items;

        protected Condition(ConditionOperatorType operator, String joinAlias, QueryConditionItem... items) {
            this.operator = operator;
            this.joinAlias = joinAlias;
            this.items = items;
        }
    }
}
