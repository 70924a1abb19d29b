package io.lanrara.common.web.request.data;

import io.lanrara.common.jpa.query.type.ConditionOperatorType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;

/**
 * Base of the search forms: paging, sort and how the field conditions are joined.
 *
 * @param <T> the concrete form, returned by the fluent {@code withXxx} methods
 */
public class FieldsSearchForm<T extends FieldsSearchForm<T>> {

    public static final int DEFAULT_PAGE_SIZE = 20;

    /** zero based page number */
    protected Integer page = 0;

    protected Integer pageSize = DEFAULT_PAGE_SIZE;

    /** sort entries like "created.createdAt DESC", "name,asc" or "name" (ascending) */
    protected String[] sort;

    /** how the conditions taken from the form fields are joined */
    protected ConditionOperatorType operator = ConditionOperatorType.AND;

    /**
     * The unchecked cast holds only while each subclass names itself as T, as DefaultSearchForm
     * does.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /**
     * Null or negative reads as page 0. The field keeps whatever was set.
     */
    public Integer getPage() {
        return page == null || page < 0 ? 0 : page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public T withPage(Integer page) {
        this.page = page;
        return self();
    }

    /**
     * Null, zero or negative reads as DEFAULT_PAGE_SIZE (20). No upper limit is applied here.
     */
    public Integer getPageSize() {
        return pageSize == null || pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public T withPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return self();
    }

    public String[] getSort() {
        return sort;
    }

    public void setSort(String[] sort) {
        this.sort = sort;
    }

    public T withSort(String[] sort) {
        this.sort = sort;
        return self();
    }

    public ConditionOperatorType getOperator() {
        return operator == null ? ConditionOperatorType.AND : operator;
    }

    public void setOperator(ConditionOperatorType operator) {
        this.operator = operator;
    }

    /**
     * The sort entries parsed into property name -> direction, in the given order.
     */
    public Map<String, Sort.Direction> getSorts() {
        Map<String, Sort.Direction> sorts = new LinkedHashMap<>();
        // No sort entries give an empty map, never null.
        if (sort == null) {
            return sorts;
        }
        for (String entry : sort) {
            if (StringUtils.isBlank(entry)) {
                continue;
            }
            // Splits on spaces and commas and drops empty tokens, so "name,asc" and "name  asc"
            // both give [name, asc].
            String[] parts = StringUtils.split(entry.trim(), " ,");
            Sort.Direction direction = Sort.Direction.ASC;
            if (parts.length > 1) {
                // An unrecognised direction word falls back to ascending instead of failing.
                direction = Sort.Direction.fromOptionalString(parts[1]).orElse(Sort.Direction.ASC);
            }
            // A repeated property keeps its first position in the map but takes the last
            // direction.
            sorts.put(parts[0], direction);
        }
        return sorts;
    }
}
