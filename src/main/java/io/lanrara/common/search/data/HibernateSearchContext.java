/*
 * Runs a paged Hibernate Search query over one indexed entity. The constructor fixes the entity
 * class, the search form and the alias-to-path field map; addSearchPredicate queues extra
 * conditions; getResult then builds the predicate and sort from all of them. getResult finds the
 * mapping through the registered mass indexers, borrows or opens an entity manager, and fetches
 * one page. predicate merges the form's predicates and the queued conditions into must and should
 * clauses, and conditionPredicate maps each QueryConditionType onto the search DSL in the same way
 * as the JPA predicate. indexPath and sortablePath decide which names the index accepts.
 */
package io.lanrara.common.search.data;

import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.search.config.HibernateSearchMassIndexer;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.search.engine.backend.metamodel.IndexDescriptor;
import org.hibernate.search.engine.backend.metamodel.IndexFieldDescriptor;
import org.hibernate.search.engine.backend.metamodel.IndexValueFieldTypeDescriptor;
import org.hibernate.search.engine.search.predicate.SearchPredicate;
import org.hibernate.search.engine.search.predicate.dsl.BooleanPredicateClausesStep;
import org.hibernate.search.engine.search.predicate.dsl.SearchPredicateFactory;
import org.hibernate.search.engine.search.sort.SearchSort;
import org.hibernate.search.engine.search.sort.dsl.CompositeSortComponentsStep;
import org.hibernate.search.engine.search.sort.dsl.SearchSortFactory;
import org.hibernate.search.engine.search.query.SearchResult;
import org.hibernate.search.mapper.orm.Search;
import org.hibernate.search.mapper.orm.mapping.SearchMapping;
import org.hibernate.search.mapper.orm.scope.SearchScope;
import org.hibernate.search.mapper.orm.session.SearchSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.data.domain.Sort;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

/**
 * The Hibernate Search (Lucene index) search of an indexed entity from a search form; the counterpart of {@link SimpleSearchContext}.
 * <ul>
 * <li>fields: "name" or "alias:path"; the alias is the property of the search form, the path the index field
 * (the alias is tried when the path is not an index field; fields the index lacks are left out).
 * A non empty form value is matched on its field (text: wildcard *value*, collection: any of, other: match);
 * the search term of a {@link DefaultSearchForm} is matched with wildcard *term* on every text field.
 * These conditions are joined with the form's operator.</li>
 * <li>added predicates are joined with their own operator: AND must match, of the OR ones at least one.</li>
 * <li>sort: the form's sort entries on sortable index fields; paging from the form.</li>
 * </ul>
 */
public class HibernateSearchContext<T, F extends FieldsSearchForm<?>> {

    private static final Logger log = LoggerFactory.getLogger(HibernateSearchContext.class);

    /**
     * Used to look up the mapping and the search scope, and named in error and log messages.
     */
    protected final Class<T> entityClass;
    /**
     * May be null: the search then uses page 0, the default page size, the AND operator, no form
     * predicates and no form sorts.
     */
    protected final F searchForm;
    /** alias -> index field path */
    protected final Map<String, String> fields = new LinkedHashMap<>();
    /**
     * Turned into predicates only when getResult runs, so conditions added after a search also
     * apply to the next one.
     */
    protected final List<Condition> conditions = new ArrayList<>();

    public HibernateSearchContext(Class<T> entityClass, F searchForm, String[] fields) {
        this.entityClass = entityClass;
        this.searchForm = searchForm;
        // The map keeps insertion order, which fixes the order of the form predicates.
        this.fields.putAll(SimpleSearchContext.parseFields(fields));
    }

    /**
     * Queues the condition as a must (AND) clause.
     */
    public HibernateSearchContext<T, F> addSearchPredicate(String property, QueryConditionType conditionType, Object value) {
        return addSearchPredicate(ConditionOperatorType.AND, property, conditionType, value);
    }

    public HibernateSearchContext<T, F> addSearchPredicate(ConditionOperatorType operator, String property, QueryConditionType conditionType, Object value) {
        // A null condition type is stored as EQUAL, so conditionPredicate never sees null; a null
        // operator is kept and later counted as must.
        conditions.add(new Condition(operator, property, conditionType == null ? QueryConditionType.EQUAL : conditionType, value));
        return this;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public F getSearchForm() {
        return searchForm;
    }

    /**
     * Runs the search in the current transaction's entity manager, or in a new one closed afterwards
     * (the hits are then detached).
     */
    public HibernateSearchResult<T> getResult() {
        // Throws IllegalStateException when no registered indexer's mapping indexes this entity,
        // before any entity manager is taken.
        SearchMapping mapping = HibernateSearchMassIndexer.findSearchMapping(entityClass);
        EntityManagerFactory emf = mapping.toEntityManagerFactory();
        // Spring returns the entity manager bound to the current transaction, or null outside one;
        // in that case a new one is created here and owned.
        EntityManager em = EntityManagerFactoryUtils.getTransactionalEntityManager(emf);
        boolean owned = em == null;
        if (owned) {
            em = emf.createEntityManager();
        }
        try {
            IndexDescriptor index = mapping.indexedEntity(entityClass).indexManager().descriptor();
            // Paging is zero-based: page 2 with size 20 fetches hits 40 to 59 through the offset
            // page * pageSize.
            int page = searchForm == null ? 0 : searchForm.getPage();
            int pageSize = searchForm == null ? FieldsSearchForm.DEFAULT_PAGE_SIZE : searchForm.getPageSize();

            SearchSession session = Search.session(em);
            SearchScope<T> scope = session.scope(entityClass);
            SearchResult<T> result = session.search(scope)
                    .where(predicate(scope.predicate(), index))
                    .sort(sort(scope.sort(), index))
                    .fetch(page * pageSize, pageSize);
            return new HibernateSearchResult<>(result, pageSize);
        } finally {
            // Only an entity manager opened here is closed; one bound to the transaction stays
            // open for its owner.
            if (owned) {
                em.close();
            }
        }
    }

    /**
     * Each must clause is required. The should clauses go into a nested bool that is itself a must
     * clause, because Hibernate Search treats should clauses beside must ones as optional. So must
     * [A] and should [B, C] give A AND (B OR C); with no clauses at all, every document matches.
     */
    protected SearchPredicate predicate(SearchPredicateFactory f, IndexDescriptor index) {
        List<SearchPredicate> must = new ArrayList<>();
        List<SearchPredicate> should = new ArrayList<>();

        // One operator applies to all form predicates, so with OR a single filled field or the
        // term is enough to match.
        ConditionOperatorType formOperator = searchForm == null ? ConditionOperatorType.AND : searchForm.getOperator();
        for (SearchPredicate predicate : formPredicates(f, index)) {
            (formOperator.isMust() ? must : should).add(predicate);
        }
        // Each queued condition keeps its own operator; a null operator counts as must.
        for (Condition condition : conditions) {
            SearchPredicate predicate = conditionPredicate(f, index, condition);
            (condition.operator == null || condition.operator.isMust() ? must : should).add(predicate);
        }

        if (must.isEmpty() && should.isEmpty()) {
            return f.matchAll().toPredicate();
        }
        BooleanPredicateClausesStep<?> bool = f.bool();
        must.forEach(bool::must);
        if (!should.isEmpty()) {
            BooleanPredicateClausesStep<?> any = f.bool();
            should.forEach(any::should);
            bool.must(any.toPredicate());
        }
        return bool.toPredicate();
    }

    /**
     * One predicate per filled form field in field order, with the search term's predicate put
     * first.
     */
    protected List<SearchPredicate> formPredicates(SearchPredicateFactory f, IndexDescriptor index) {
        List<SearchPredicate> predicates = new ArrayList<>();
        if (searchForm == null) {
            return predicates;
        }
        // Only a DefaultSearchForm has a search term; trimToNull turns a blank term into null,
        // which adds no predicate.
        String term = searchForm instanceof DefaultSearchForm form ? StringUtils.trimToNull(form.getSearchTerm()) : null;
        List<String> textFields = new ArrayList<>();
        // Form values are read as bean properties named by the alias, so the form's property names
        // must match the aliases.
        BeanWrapper formValues = PropertyAccessorFactory.forBeanPropertyAccess(searchForm);

        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Fields the index lacks, or that are object rather than value fields, are skipped
            // without error.
            String path = indexPath(index, field.getValue(), field.getKey());
            if (path == null) {
                continue;
            }
            // get() cannot fail here, since indexPath returned this path only after finding a
            // value field.
            IndexValueFieldTypeDescriptor type = index.field(path).get().toValueField().type();
            boolean text = String.class.equals(type.valueClass());
            // A searchable text field joins the term search even when its own form value is empty.
            if (text && type.searchable()) {
                textFields.add(path);
            }

            // A property the form cannot read gives null and is skipped like an empty value.
            Object value = formValues.isReadableProperty(field.getKey()) ? formValues.getPropertyValue(field.getKey()) : null;
            // Null values, blank strings, empty collections and fields the index cannot search add
            // no predicate.
            if (value == null || (value instanceof String s && StringUtils.isBlank(s))
                    || (value instanceof Collection<?> c && c.isEmpty()) || !type.searchable()) {
                continue;
            }
            try {
                // A collection or array matches when the field holds any of its values, which
                // toCollection turns into one collection.
                if (value instanceof Collection<?> || value instanceof Object[]) {
                    predicates.add(f.terms().field(path).matchingAny(QueryConditionType.toCollection(value)).toPredicate());
                } else if (text && value instanceof String s) {
                    // The trimmed text is escaped, then wrapped in *: " ab*c " becomes "*ab\*c*",
                    // a contains match.
                    predicates.add(f.wildcard().field(path).matching("*" + escapeWildcard(s.trim()) + "*").toPredicate());
                } else {
                    predicates.add(f.match().field(path).matching(value).toPredicate());
                }
            } catch (RuntimeException e) {
                // A value the field's type rejects makes the DSL throw; only that field is dropped
                // and logged at debug, and the search goes on.
                log.debug("search field {} of {} left out: {}", field.getKey(), entityClass.getSimpleName(), e.getMessage());
            }
        }
        // The term predicate spans all collected text fields at once and matches when any of them
        // contains the term.
        if (term != null && !textFields.isEmpty()) {
            predicates.add(0, f.wildcard().fields(textFields.toArray(new String[0]))
                    .matching("*" + escapeWildcard(term) + "*").toPredicate());
        }
        return predicates;
    }

    /**
     * The condition's property is looked up as an index path only, with no alias.
     */
    protected SearchPredicate conditionPredicate(SearchPredicateFactory f, IndexDescriptor index, Condition condition) {
        String path = indexPath(index, condition.property, null);
        if (path == null) {
            // A property the index lacks is an error unless it is "id", which is matched on the
            // document identifier instead.
            if (!"id".equals(condition.property)) {
                throw new IllegalArgumentException(entityClass.getSimpleName() + " has no index field " + condition.property);
            }
            // the document id
            if (QueryConditionType.IN.equals(condition.conditionType)) {
                Collection<?> ids = QueryConditionType.toCollection(condition.value);
                // As in the JPA predicate, an empty IN list matches nothing.
                return ids.isEmpty() ? f.matchNone().toPredicate() : f.id().matchingAny(ids).toPredicate();
            }
            return f.id().matching(condition.value).toPredicate();
        }
        if (QueryConditionType.IN.equals(condition.conditionType)) {
            Collection<?> values = QueryConditionType.toCollection(condition.value);
            // The same empty-list rule holds for an index field; otherwise any listed value
            // matches.
            return values.isEmpty() ? f.matchNone().toPredicate() : f.terms().field(path).matchingAny(values).toPredicate();
        }
        if (QueryConditionType.START_WITH.equals(condition.conditionType)) {
            // START_WITH becomes a prefix query on the value's string form.
            return f.prefix().field(path).matching(String.valueOf(condition.value)).toPredicate();
        }
        // A null value matches documents where the field has no value, the counterpart of IS NULL.
        if (condition.value == null) {
            return f.not(f.exists().field(path)).toPredicate();
        }
        return f.match().field(path).matching(condition.value).toPredicate();
    }

    protected SearchSort sort(SearchSortFactory f, IndexDescriptor index) {
        CompositeSortComponentsStep<?> composite = f.composite();
        if (searchForm != null) {
            for (Map.Entry<String, Sort.Direction> sort : searchForm.getSorts().entrySet()) {
                // The sort key is first resolved through the alias map: with fields {"name" ->
                // "profile.name"}, key "name" tries "profile.name" and then "name"; a key with no
                // alias tries itself twice.
                String path = sortablePath(index, fields.getOrDefault(sort.getKey(), sort.getKey()), sort.getKey());
                if (path == null) {
                    log.debug("sort {} of {} left out: no sortable index field", sort.getKey(), entityClass.getSimpleName());
                    continue;
                }
                composite.add(sort.getValue().isDescending() ? f.field(path).desc() : f.field(path).asc());
            }
        }
        // Score always closes the composite, so without form sorts hits come in relevance order,
        // and ties on the form keys are broken by relevance.
        composite.add(f.score());
        return composite.toSort();
    }

    /**
     * The index value field for the path, else for the alias; null when the index has neither.
     */
    protected static String indexPath(IndexDescriptor index, String path, String alias) {
        // The path wins over the alias when both exist; the null alias passed by
        // conditionPredicate is skipped.
        for (String candidate : new String[]{path, alias}) {
            if (candidate == null) {
                continue;
            }
            Optional<IndexFieldDescriptor> field = index.field(candidate);
            // Only value fields qualify; an object field at that name is passed over.
            if (field.isPresent() && field.get().isValueField()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Same lookup as indexPath, but the field's type must also be sortable.
     */
    protected static String sortablePath(IndexDescriptor index, String path, String alias) {
        for (String candidate : new String[]{path, alias}) {
            Optional<IndexFieldDescriptor> field = index.field(candidate);
            if (field.isPresent() && field.get().isValueField() && field.get().toValueField().type().sortable()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Backslashes are doubled first so the escapes for * and ? stay single: "a*b?" becomes
     * "a\*b\?".
     */
    protected static String escapeWildcard(String value) {
        return value.replace("\\", "\\\\").replace("*", "\\*").replace("?", "\\?");
    }

    /**
     * One queued predicate, immutable once built; conditionType is never null, while operator may
     * be.
     */
    protected static class Condition {
        protected final ConditionOperatorType operator;
        protected final String property;
        protected final QueryConditionType conditionType;
        protected final Object value;

        protected Condition(ConditionOperatorType operator, String property, QueryConditionType conditionType, Object value) {
            this.operator = operator;
            this.property = property;
            this.conditionType = conditionType;
            this.value = value;
        }
    }
}
