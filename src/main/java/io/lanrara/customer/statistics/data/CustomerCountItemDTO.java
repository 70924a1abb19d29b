/*
 * Pairs one calendar date with one count; the with-methods set a field and return the same object
 * so calls can be chained.
 */
package io.lanrara.customer.statistics.data;

import java.io.Serializable;
import java.time.LocalDate;

public class CustomerCountItemDTO implements Serializable {
    protected LocalDate dateAt;
    protected Integer count;

    public CustomerCountItemDTO() {

    }

    /**
     * Mutates this instance rather than copying it, so every chained call acts on one object.
     */
    public CustomerCountItemDTO withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public CustomerCountItemDTO withCount(Integer count) {
        this.count = count;
        return this;
    }

    public LocalDate getDateAt() {
        return dateAt;
    }

    public Integer getCount() {
        return count;
    }

    public void setDateAt(final LocalDate dateAt) {
        this.dateAt = dateAt;
    }

    public void setCount(final Integer count) {
        this.count = count;
    }
}
