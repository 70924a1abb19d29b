package io.lanrara.common.web.request.data;

/**
 * The common search form: a free search term over the searchable fields of the entity, besides paging and sort.
 */
public class DefaultSearchForm extends FieldsSearchForm<DefaultSearchForm> {

    /** free text matched against the searchable fields the search context names */
    protected String searchTerm;

    /** custom field (attribute) search: the attribute property holding the id of the entity the attributes belong to */
    protected String customFieldParentId;

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * Fluent form of setSearchTerm. It returns this form so calls chain with the inherited withXxx
     * methods.
     */
    public DefaultSearchForm withSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
        return this;
    }

    /**
     * Property of the attribute entity that holds the parent id. Only relevant to custom field
     * (attribute) searches.
     */
    public String getCustomFieldParentId() {
        return customFieldParentId;
    }

    public void setCustomFieldParentId(String customFieldParentId) {
        this.customFieldParentId = customFieldParentId;
    }
}
