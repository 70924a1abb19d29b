/*
 * Holds the profile fields a client submits when registering a member, on top of the fields of the
 * generic CustomerCreateForm base, which receives this class as its type parameter. Lombok
 * generates getters, setters and toString. Each with* method sets one field and returns the same
 * instance, so calls can be chained. Equality and hash code compare only the fields declared here,
 * because callSuper is false.
 */
package io.lanrara.customer.ceragem.data;

import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.customer.data.CustomerCreateForm;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 회원 등록을 위한 Form 데이터 정보
 */

@EqualsAndHashCode(callSuper = false)
@ToString

@Getter
@Setter
public class CeragemCustomerCreateForm extends CustomerCreateForm<CeragemCustomerCreateForm> {

    @RestDataField(name = "닉네임", description = "닉네임", example = "달팽이")
    private String nickname;

    @RestDataField(name = "프로필 이미지", description = "프로필 이미지 정보")
    private AttachAsset profileAsset;

    /**
     * Starts as an empty list, so a form that never sets banners gives an empty list rather than
     * null. The setter and withProfileBannerAssets replace the list itself, so passing null leaves
     * the field null.
     */
    @RestDataField(name = "커버 이미지", description = "프로필에서 사용할 커버 이미지")
    private List<AttachAsset> profileBannerAssets = new ArrayList<>();

    @RestDataField(name = "설명", description = "설명", example = "간단한 설명이 들어갑니다.")
    private String profileDescription;

    @RestDataField(name = "상세 설명" ,description = "상세 설명", example = "상세한 설명이 들어갑니다.")
    private String profileLongDescription;

    @RestDataField(name = "관리자가 지정한 카테고리 타입",description = "태그 정보와 비슷하지만 관리자가 지정한 카테고리 타입", example = "\"categoryType\": [\"개발\",\"여행\"]")
    private String profileCategoryType;

    /**
     * Unlike the list and map fields, this stays null until set. withTags keeps the caller's array
     * itself, so later changes the caller makes to that array show through the form.
     */
    @RestDataField(name = "태그", description = "프로필 태그 정보, 해당 정보를 통해 검색 시 사용된다.", example = "\"tags\": [\"개발\",\"여행\"]")
    private String[] tags;

    /**
     * Starts as an empty HashMap. Like the banner list, withProfileAttributes or the setter swaps
     * in the given map, null included.
     */
    @RestDataField(name = "추가 필드", description = "추가로 필요한 정보가 있다면, 해당 필드에 작성한다.", example = "\"tags\": [\"개발\",\"여행\"]")
    private Map<String, String> profileAttributes = new HashMap<>();

    /**
     * For example, withNickname("a").withTags(t) on one form sets both fields on that same object,
     * since each call returns this.
     */
    public CeragemCustomerCreateForm withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CeragemCustomerCreateForm withProfileAsset(AttachAsset profileAsset) {
        this.profileAsset = profileAsset;
        return this;
    }

    public CeragemCustomerCreateForm withProfileBannerAssets(List<AttachAsset> profileBannerAssets) {
        this.profileBannerAssets = profileBannerAssets;
        return this;
    }

    public CeragemCustomerCreateForm withProfileDescription(String profileDescription) {
        this.profileDescription = profileDescription;
        return this;
    }

    public CeragemCustomerCreateForm withProfileLongDescription(String profileLongDescription) {
        this.profileLongDescription = profileLongDescription;
        return this;
    }

    public CeragemCustomerCreateForm withProfileCategoryType(String profileCategoryType) {
        this.profileCategoryType = profileCategoryType;
        return this;
    }

    public CeragemCustomerCreateForm withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public CeragemCustomerCreateForm withProfileAttributes(Map<String, String> profileAttributes) {
        this.profileAttributes = profileAttributes;
        return this;
    }

}
