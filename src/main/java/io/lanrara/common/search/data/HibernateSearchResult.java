/*
 * Wraps one Hibernate Search result and works out its paging totals once, when it is built, from
 * the hit count and the page size.
 */
package io.lanrara.common.search.data;

import org.hibernate.search.engine.search.query.SearchResult;

/**
 * One page of a Hibernate Search query: the hits and the totals.
 */
public class HibernateSearchResult<T> {

    protected final SearchResult<T> result;
    protected final long totalCount;
    protected final int totalPage;

    public HibernateSearchResult(SearchResult<T> result, int pageSize) {
        this.result = result;
        this.totalCount = result.total().hitCount();
        // Ceiling division: 25 hits at 10 per page give (25 + 9) / 10 = 3 pages, and 0 hits give 0
        // pages. A page size of zero or less puts everything on 1 page.
        this.totalPage = pageSize <= 0 ? 1 : (int) ((totalCount + pageSize - 1) / pageSize);
    }

    public SearchResult<T> getResult() {
        return result;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
