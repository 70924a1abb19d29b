// Stand-in for the platform's CMS service (user profiles), which this customer service reaches remotely.
// Profiles are kept in memory only, one per user; a profile's id is its user's id.
package io.lanrara.stubs;

import io.lanrara.cms.profile.data.ProfileCreateRequest;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ProfileClientService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class InMemoryProfileClientService implements ProfileClientService {

    private static final Logger log = LoggerFactory.getLogger(InMemoryProfileClientService.class);

    private final Map<String, ProfileDTO> profilesByUserId = new ConcurrentHashMap<>();

    @Override
    public ResponseWrapper<ProfileDTO> findProfile(String profileId) {
        return findProfileByUserId(profileId);
    }

    @Override
    public ResponseWrapper<ProfileDTO> findProfileByUserId(String userId) {
        ProfileDTO profile = userId == null ? null : this.profilesByUserId.get(userId);
        return ResponseHelper.result(profile).getBody();
    }

    /**
     * Creates the user's profile, replacing the one the user had.
     */
    @Override
    public ResponseWrapper<ProfileDTO> createProfile(ProfileCreateRequest request) {
        if (request == null || StringUtils.isBlank(request.getUserId())) {
            return ResponseHelper.<ProfileDTO>result(new IllegalArgumentException("userId is required to create a profile")).getBody();
        }
        ProfileDTO profile = ProfileDTO.create(request.getUserId(), request);
        this.profilesByUserId.put(request.getUserId(), profile);
        log.info("stub cms service: profile '{}' created for user {}", profile.getName(), profile.getUserId());
        return ResponseHelper.result(profile).getBody();
    }
}
