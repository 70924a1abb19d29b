/*
 * Mixin giving a data object a tenant alias string, read and written through TemplateFields.
 */
package io.lanrara.common.jpa.domain.template.presentation;

import io.lanrara.common.jpa.domain.template.TemplateFields;

/**
 * A data object showing the tenant its entity belongs to.
 */
public interface HasViewableTenantAlias<T> {

    class State {
        protected String tenantAlias;
    }

    default String getTenantAlias() {
        return TemplateFields.get(this, "tenantAlias");
    }

    default void setTenantAlias(String tenantAlias) {
        TemplateFields.set(this, "tenantAlias", tenantAlias);
    }

    @SuppressWarnings("unchecked")
    default T withTenantAlias(String tenantAlias) {
        setTenantAlias(tenantAlias);
        // This is the receiver itself, cast to T; a wrong T in the implementing class shows up as
        // a ClassCastException where the result is used.
        return (T) this;
    }
}
