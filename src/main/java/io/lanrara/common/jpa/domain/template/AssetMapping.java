package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import jakarta.persistence.Embedded;

/**
 * An entity with an attached file (e.g. a profile image), column ASSET_URL.
 */
public interface AssetMapping<T> {

    class State {
        /**
         * Woven into the implementing class by TemplateWeaver; the default methods find it by the
         * name "asset".
         */
        @Embedded
        protected AttachAsset asset;
    }

    /**
     * The attached asset; an empty one (no URL) when there is none.
     */
    default AttachAsset getAsset() {
        AttachAsset asset = TemplateFields.get(this, "asset");
        // Never null, so callers can call validateAsset directly. The empty asset is not stored,
        // so changing it leaves the entity unchanged.
        return asset == null ? new AttachAsset() : asset;
    }

    default void setAsset(AttachAsset asset) {
        TemplateFields.set(this, "asset", asset);
    }
}
