/*
 * Repository for stored customer password entries, with one query listing a customer's rows.
 */
package io.lanrara.customer.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.CustomerPassword;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface CustomerPasswordRepository extends SimpleSearchRepository<CustomerPassword, Long> {

    /**
     * The query has no order by, so which rows count as recent depends on the Pageable's sort. Its
     * page size caps how many rows come back.
     */
    @Query("select p from CustomerPassword p where p.customer.id = :id")
    List<CustomerPassword> findRecentPassword(String id, Pageable pageable);
}
