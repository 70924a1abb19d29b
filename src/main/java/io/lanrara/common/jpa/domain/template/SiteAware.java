/*
 * A template interface placing an entity in a tenant and one of its sites. Both aliases are woven
 * in as the TENANT_ALIAS and SITE_ALIAS columns, sortable in the search index, and are accessed by
 * field name through TemplateFields.
 */
package io.lanrara.common.jpa.domain.template;

import jakarta.persistence.Column;

import org.hibernate.search.engine.backend.types.Sortable;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;

/**
 * An entity that belongs to a tenant and a site of the tenant.
 */
public interface SiteAware<T> {

    /**
     * The accessors use the field names tenantAlias and siteAlias, so renaming a field here needs
     * the same change below.
     */
    class State {
        @Column(name = "TENANT_ALIAS")
        @GenericField(sortable = Sortable.YES)
        protected String tenantAlias;

        @Column(name = "SITE_ALIAS")
        @GenericField(sortable = Sortable.YES)
        protected String siteAlias;
    }

    default String getTenantAlias() {
        return TemplateFields.get(this, "tenantAlias");
    }

    default void setTenantAlias(String tenantAlias) {
        TemplateFields.set(this, "tenantAlias", tenantAlias);
    }

    default String getSiteAlias() {
        return TemplateFields.get(this, "siteAlias");
    }

    default void setSiteAlias(String siteAlias) {
        TemplateFields.set(this, "siteAlias", siteAlias);
    }
}
