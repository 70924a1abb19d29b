/*
 * Carries the fields of a new user profile to the cms service, where ProfileDTO.create copies them
 * into a profile with its own id and creation time. Each with* method assigns one field and
 * returns this same request, so calls can be chained in any order alongside the Lombok setters.
 */
package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Request to the cms service to create the profile of a user.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class ProfileCreateRequest implements Serializable {
    protected String userId;
    protected String name;
    protected AttachAsset profileAsset;
    /**
     * Starts empty so a request with no banners still has a list; setting null later is allowed,
     * and ProfileDTO.create then puts an empty list in its place.
     */
    protected List<AttachAsset> bannerAssets = new ArrayList<>();
    protected String description;
    protected String longDescription;
    protected String categoryType;
    protected String[] tags;
    /**
     * Defaults to an empty map; if null is set later, ProfileDTO.create still gives the profile an
     * empty map.
     */
    protected Map<String, String> profileAttributes = new HashMap<>();

    public ProfileCreateRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ProfileCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public ProfileCreateRequest withProfileAsset(AttachAsset profileAsset) {
        this.profileAsset = profileAsset;
        return this;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public ProfileCreateRequest withBannerAssets(List<AttachAsset> bannerAssets) {
        this.bannerAssets = bannerAssets;
        return this;
    }

    public ProfileCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public ProfileCreateRequest withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public ProfileCreateRequest withCategoryType(String categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public ProfileCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public ProfileCreateRequest withProfileAttributes(Map<String, String> profileAttributes) {
        this.profileAttributes = profileAttributes;
        return this;
    }
}
