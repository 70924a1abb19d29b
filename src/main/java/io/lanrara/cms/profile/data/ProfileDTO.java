/*
 * Holds a created user profile: create builds one from a ProfileCreateRequest plus an id the
 * caller supplies, and stamps the creation time, while the other fields come straight from the
 * request. Lombok supplies the getters, setters, equals, hashCode and toString over all fields.
 */
package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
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
 * Profile of a user, as the cms service gives it. The name is shown as the customer's nickname.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class ProfileDTO implements Serializable {
    protected String id;
    protected String userId;
    protected String name;
    protected AttachAsset profileAsset;
    protected List<AttachAsset> bannerAssets = new ArrayList<>();
    protected String description;
    protected String longDescription;
    protected String categoryType;
    protected String[] tags;
    protected Map<String, String> profileAttributes = new HashMap<>();
    protected LocalDateTime createdAt;

    public static ProfileDTO create(String id, ProfileCreateRequest request) {
        ProfileDTO dto = new ProfileDTO();
        dto.setId(id);
        dto.setUserId(request.getUserId());
        dto.setName(request.getName());
        dto.setProfileAsset(request.getProfileAsset());
        // A fresh ArrayList, so changes made to the request's list after create do not reach the
        // profile; a null list becomes an empty one.
        dto.setBannerAssets(request.getBannerAssets() == null ? new ArrayList<>() : new ArrayList<>(request.getBannerAssets()));
        dto.setDescription(request.getDescription());
        dto.setLongDescription(request.getLongDescription());
        dto.setCategoryType(request.getCategoryType());
        // The tags array is passed as is, so the profile and the request hold the same array.
        dto.setTags(request.getTags());
        dto.setProfileAttributes(request.getProfileAttributes() == null ? new HashMap<>() : new HashMap<>(request.getProfileAttributes()));
        // Local clock time with no zone, taken at the moment create runs.
        dto.setCreatedAt(LocalDateTime.now());
        return dto;
    }
}
