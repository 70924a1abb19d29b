/*
 * Carries the Long ids of the attributes a delete request names; validate() tells whether there is
 * anything to delete.
 */
package io.lanrara.common.jpa.domain.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The ids of the attributes to delete.
 */
@Getter
@Setter
@NoArgsConstructor
public class AttributeDeleteForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<Long> attributeIds = new ArrayList<>();

    /**
     * Keeps the given list itself, so passing null replaces the empty default and makes validate()
     * return false.
     */
    public AttributeDeleteForm(List<Long> attributeIds) {
        this.attributeIds = attributeIds;
    }

    /**
     * Whether there is an attribute to delete.
     */
    public boolean validate() {
        return CollectionUtils.isNotEmpty(attributeIds);
    }
}
