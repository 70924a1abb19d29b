/*
 * Spring Data repository for relational customer login trace rows, with no queries beyond the
 * shared search repository.
 */
package io.lanrara.customer.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.CustomerLoginTrace;

public interface CustomerLoginTraceRepository extends SimpleSearchRepository<CustomerLoginTrace, Long> {
}
