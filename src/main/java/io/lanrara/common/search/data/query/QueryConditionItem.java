package io.lanrara.common.search.data.query;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;

import java.util.Collection;
import java.util.Map;

/**
 * One condition of a search, turned into a JPA criteria predicate against the entity (or joined entity) it is given.
 */
public interface QueryConditionItem {

    /**
     * Called on every query build, with either the root or a joined entity.
     */
    Predicate toPredicate(From<?, ?> from, CriteriaBuilder cb);

    /**
     * Resolves a dotted property path ("name.firstName", "created.createdAt", "customer.loginName") from the given root.
     * Collection valued attributes are left joined (an existing join is reused).
     *
     * @throws IllegalArgumentException when the path does not exist on the entity
     */
    static Path<?> resolvePath(From<?, ?> from, String property) {
        Path<?> path = from;
        // Each dotted segment is resolved from where the previous one ended.
        for (String name : property.split("\\.")) {
            if (path instanceof From<?, ?> current) {
                // Reusing a join on the same attribute means a path used twice, such as in a
                // condition and a sort, joins the collection only once. Joins without an
                // attribute, such as entity joins, are passed over.
                Join<?, ?> existing = current.getJoins().stream()
                        .filter(join -> join.getAttribute() != null && name.equals(join.getAttribute().getName()))
                        .findFirst().orElse(null);
                if (existing != null) {
                    path = existing;
                    continue;
                }
                Path<?> next = current.get(name);
                Class<?> type = next.getJavaType();
                // Collections and maps are left joined, so entities with an empty collection stay
                // in the result.
                if (type != null && (Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type))) {
                    path = current.join(name, JoinType.LEFT);
                } else {
                    path = next;
                }
            } else {
                // Past a path that is not a From, segments are read with get and never joined.
                path = path.get(name);
            }
        }
        return path;
    }
}
