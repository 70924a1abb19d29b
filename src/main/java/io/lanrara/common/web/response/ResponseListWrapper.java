package io.lanrara.common.web.response;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The body of a list response: one page of items, the search form that selected them and the paging totals.
 *
 * @param <T> item type
 * @param <S> search form type
 */
public class ResponseListWrapper<T, S> extends ResponseWrapper<List<T>> {

    protected S searchForm;
    protected long totalCount;
    protected long totalPage;

    /**
     * Starts with an empty list, so a fresh wrapper serializes its data as [] rather than null.
     */
    public ResponseListWrapper() {
        this.data = new ArrayList<>();
    }

    public ResponseListWrapper(S searchForm) {
        this();
        this.searchForm = searchForm;
    }

    public S getSearchForm() {
        return searchForm;
    }

    public void setSearchForm(S searchForm) {
        this.searchForm = searchForm;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(long totalPage) {
        this.totalPage = totalPage;
    }

    /** the items of this page (same as getData) */
    @JsonIgnore
    public List<T> getList() {
        return getData();
    }

    /**
     * Recreates the list if setData replaced it with null.
     */
    public void addListItem(T item) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(item);
    }
}
