/*
 * Import summary built fluently: the constructor sets the total, and with-methods set the other
 * counts and the per-row errors.
 */
package io.lanrara.common.web.request.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of a bulk import: counts and the error of each failed row (row key -> message).
 */
public class DataImportResult {

    protected int total;
    protected int created;
    protected int updated;
    protected int failed;
    protected Map<String, String> errors = new HashMap<>();

    public DataImportResult() {
    }

    /**
     * The created, updated and failed counts start at 0 until set.
     */
    public DataImportResult(int total) {
        this.total = total;
    }

    /**
     * Fields are primitive ints, so a null count is stored as 0; for example, withCreated(null)
     * leaves created at 0.
     */
    public DataImportResult withCreated(Integer created) {
        this.created = created == null ? 0 : created;
        return this;
    }

    public DataImportResult withUpdated(Integer updated) {
        this.updated = updated == null ? 0 : updated;
        return this;
    }

    public DataImportResult withFailed(Integer failed) {
        this.failed = failed == null ? 0 : failed;
        return this;
    }

    /**
     * A null map is replaced by an empty one, so getErrors does not return null through this path.
     * A non-null map is kept as given, not copied.
     */
    public DataImportResult withErrors(Map<String, String> errors) {
        this.errors = errors == null ? new HashMap<>() : errors;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public int getCreated() {
        return created;
    }

    public int getUpdated() {
        return updated;
    }

    public int getFailed() {
        return failed;
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
