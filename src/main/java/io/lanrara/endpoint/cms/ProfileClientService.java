package io.lanrara.endpoint.cms;

import io.lanrara.cms.profile.data.ProfileCreateRequest;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.web.response.ResponseWrapper;

/**
 * Client of the cms service of the platform (user profiles). Not found is answered with null data, not an error.
 */
public interface ProfileClientService {

    /**
     * This takes the profile id. findProfileByUserId takes the user id, which is a different key.
     */
    ResponseWrapper<ProfileDTO> findProfile(String profileId);

    ResponseWrapper<ProfileDTO> findProfileByUserId(String userId);

    ResponseWrapper<ProfileDTO> createProfile(ProfileCreateRequest request);
}
