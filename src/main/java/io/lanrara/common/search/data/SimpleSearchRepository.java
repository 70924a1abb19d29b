package io.lanrara.common.search.data;

import org.springframework.data.domain.Page;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Base of the JPA repositories: CRUD, QueryDSL predicates, specifications, and the search of a {@link SimpleSearchContext}.
 */
@NoRepositoryBean
public interface SimpleSearchRepository<T, ID> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T>, QuerydslPredicateExecutor<T> {

    /**
     * One page of the entities the search context selects, in its order.
     */
    default Page<T> findAll(SimpleSearchContext context) {
        // The pageable is unsorted; the order comes from the specification, which leaves it out of
        // the count query.
        Specification<T> specification = context.toSpecification();
        return findAll(specification, context.getPageable());
    }
}
