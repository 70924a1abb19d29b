package io.lanrara.common.jpa.domain.template.presentation;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.template.TemplateFields;

/**
 * A data object carrying an image of its entity.
 */
public interface HasImageAsset<T> {

    /**
     * The accessors below use this field name as a string, so the two must stay equal.
     */
    class State {
        protected AttachAsset asset;
    }

    default AttachAsset getAsset() {
        return TemplateFields.get(this, "asset");
    }

    default void setAsset(AttachAsset asset) {
        TemplateFields.set(this, "asset", asset);
    }

    @SuppressWarnings("unchecked")
    default T withAsset(AttachAsset asset) {
        setAsset(asset);
        return (T) this;
    }

    /**
     * The URL of the image, or null.
     */
    default String getAssetUrl() {
        // A missing asset gives null instead of a NullPointerException.
        AttachAsset asset = getAsset();
        return asset == null ? null : asset.getAssetUrl();
    }
}
