package io.lanrara.common.search.data.query;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.JoinType;

import org.hibernate.query.criteria.JpaFrom;
import org.hibernate.query.sqm.tree.SqmJoinType;

/**
 * A join to an entity that has no mapped association with the searched entity
 * ({@code join User unmappedUser on root.id = unmappedUser.id}), with an optional condition on the joined entity.
 */
public class UnmappedJoinItem {

    protected final Class<?> entityClass;
    protected final String alias;
    protected final String property;
    protected final String joinedProperty;
    protected final QueryConditionItem condition;
    protected final JoinType joinType;

    /**
     * @param entityClass    the joined entity
     * @param alias          name of the join, usable in sorts as "alias.property"
     * @param property       property of the searched entity the join is made on
     * @param joinedProperty property of the joined entity that must equal {@code property}
     * @param condition      condition on the joined entity (may be null: join only, e.g. for sorting)
     * @param joinType       INNER or LEFT
     */
    public UnmappedJoinItem(Class<?> entityClass, String alias, String property, String joinedProperty,
                            QueryConditionItem condition, JoinType joinType) {
        this.entityClass = entityClass;
        this.alias = alias;
        this.property = property;
        this.joinedProperty = joinedProperty;
        this.condition = condition;
        // A null join type means INNER, which drops searched entities without a match. LEFT keeps
        // them, with null joined values.
        this.joinType = joinType == null ? JoinType.INNER : joinType;
    }

    /**
     * Adds the join to the query root (Hibernate entity join) and returns it.
     */
    public From<?, ?> join(From<?, ?> root, CriteriaBuilder cb) {
        // Joining an unrelated entity needs Hibernate's JpaFrom; plain JPA criteria can only join
        // mapped associations.
        if (!(root instanceof JpaFrom<?, ?> jpaFrom)) {
            throw new IllegalStateException("Unmapped joins need the Hibernate criteria API");
        }
        // SqmJoinType.from turns the JPA join type into Hibernate's.
        var join = jpaFrom.join(entityClass, SqmJoinType.from(joinType));
        // The alias is also the key the search context uses for join conditions and for
        // "alias.property" sorts.
        join.alias(alias);
        // The ON condition requires the two properties to be equal. Both go through resolvePath,
        // so collection segments on either side are left joined.
        join.on(cb.equal(QueryConditionItem.resolvePath(root, property), QueryConditionItem.resolvePath(join, joinedProperty)));
        return join;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public String getAlias() {
        return alias;
    }

    public String getProperty() {
        return property;
    }

    public String getJoinedProperty() {
        return joinedProperty;
    }

    public QueryConditionItem getCondition() {
        return condition;
    }

    public JoinType getJoinType() {
        return joinType;
    }
}
