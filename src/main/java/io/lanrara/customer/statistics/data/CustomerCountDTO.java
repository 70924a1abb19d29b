/*
 * Holds a serializable customer count over a date range: a total, start and end dates, and a list
 * of per-item entries. Fields can be set through fluent with-methods that return this same
 * instance for chaining, or through plain void setters.
 */
package io.lanrara.customer.statistics.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class CustomerCountDTO implements Serializable {
    protected Integer totalCount;
    protected LocalDate startDate;
    protected LocalDate endDate;
    /**
     * Starts as an empty ArrayList so addItems works on a freshly built object.
     */
    protected List<CustomerCountItemDTO> items = new ArrayList<>();

    public CustomerCountDTO() {

    }

    public CustomerCountDTO withTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public CustomerCountDTO withStartDate(LocalDate startDate) {
        this.startDate = startDate;
        return this;
    }

    public CustomerCountDTO withEndDate(LocalDate endDate) {
        this.endDate = endDate;
        return this;
    }

    public CustomerCountDTO withItems(List<CustomerCountItemDTO> items) {
        // Replaces the list reference; addItems later appends to whatever list is given here, so
        // it must be non-null and modifiable.
        this.items = items;
        return this;
    }

    public CustomerCountDTO addItems(CustomerCountItemDTO... items) {
        // Null or empty varargs leave the list untouched, e.g. addItems() just returns this.
        if (ArrayUtils.isNotEmpty(items)) {
            this.items.addAll(Arrays.asList(items));
        }
        return this;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<CustomerCountItemDTO> getItems() {
        return items;
    }

    public void setTotalCount(final Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setStartDate(final LocalDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(final LocalDate endDate) {
        this.endDate = endDate;
    }

    /**
     * Same rule as withItems: later addItems calls need a non-null, modifiable list.
     */
    public void setItems(final List<CustomerCountItemDTO> items) {
        this.items = items;
    }
}
