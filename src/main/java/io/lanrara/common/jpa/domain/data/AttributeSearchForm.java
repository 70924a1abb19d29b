package io.lanrara.common.jpa.domain.data;

import io.lanrara.common.web.request.data.DefaultSearchForm;

/**
 * Searches the attributes of one entity, given by its id.
 */
public class AttributeSearchForm extends DefaultSearchForm {

    /** id of the entity the attributes belong to */
    protected String parentId;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Returns this form, so a search can be built in one chained expression.
     */
    public AttributeSearchForm withParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }
}
