package io.lanrara.common.web.request.data;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A request to export the result of a search into a file.
 *
 * @param <S> the search form selecting the exported rows
 */
public class DataExportRequest<S> {

    protected S searchForm;

    /** property name -> column title, in column order */
    protected LinkedHashMap<String, String> properties = new LinkedHashMap<>();

    /** when not empty only these items are exported */
    protected List<String> selectedItemIds;

    public DataExportRequest() {
    }

    /**
     * The map is kept as passed, not copied, and may be null here or through the setter. Its
     * iteration order sets the column order.
     */
    public DataExportRequest(S searchForm, LinkedHashMap<String, String> properties) {
        this.searchForm = searchForm;
        this.properties = properties;
    }

    public S getSearchForm() {
        return searchForm;
    }

    public void setSearchForm(S searchForm) {
        this.searchForm = searchForm;
    }

    public LinkedHashMap<String, String> getProperties() {
        return properties;
    }

    /**
     * LinkedHashMap rather than Map, so a caller cannot pass a map that loses the column order.
     */
    public void setProperties(LinkedHashMap<String, String> properties) {
        this.properties = properties;
    }

    public List<String> getSelectedItemIds() {
        return selectedItemIds;
    }

    public void setSelectedItemIds(List<String> selectedItemIds) {
        this.selectedItemIds = selectedItemIds;
    }
}
