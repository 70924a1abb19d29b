/*
 * An embedded reference to a stored file that holds only its URL in ASSET_URL (up to 1000
 * characters); equality, hash and toString all derive from that URL.
 */
package io.lanrara.common.jpa.domain.embedded;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * A file (image) kept by the asset service, known by its URL.
 */
@Embeddable
public class AttachAsset implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "ASSET_URL", length = 1000)
    protected String assetUrl;

    public AttachAsset() {
    }

    /**
     * Sets the URL through the setter; a null or blank URL yields an asset that fails
     * validateAsset.
     */
    public static AttachAsset create(String assetUrl) {
        AttachAsset asset = new AttachAsset();
        asset.setAssetUrl(assetUrl);
        return asset;
    }

    /**
     * Whether the asset points at a file.
     */
    public boolean validateAsset() {
        // A null or blank URL means there is no file; AssetMapping hands out such an empty asset
        // when the entity has none.
        return StringUtils.isNotBlank(assetUrl);
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttachAsset asset)) return false;
        return Objects.equals(assetUrl, asset.assetUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(assetUrl);
    }

    @Override
    public String toString() {
        // Returns an empty string rather than null for an asset without a URL.
        return StringUtils.defaultString(assetUrl);
    }
}
