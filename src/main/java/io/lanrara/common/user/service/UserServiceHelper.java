/*
 * Resolves the signed-in user from the Spring Security context and keeps the locally stored User
 * records in step with user events. getCurrentUser reads the PlatformAuthenticationToken and
 * checks its site type. It then loads the record through getUserData, or builds a User from the
 * token when no record exists. The repository is fetched from the application context on first use
 * and cached in a static field that every lookup shares, and syncUserData writes or deletes
 * records through it.
 */
package io.lanrara.common.user.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.event.EventAction;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.user.dao.UserRepository;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.domain.event.UserEvent;
import io.lanrara.common.util.type.SiteType;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 사용자 정보(User) 조회/동기화와 현재 로그인 사용자 조회.
 */
public final class UserServiceHelper {

    /**
     * Filled lazily by getUserRepository, so read it only through that method.
     */
    private static UserRepository userRepository;

    private UserServiceHelper() {
    }

    private static UserRepository getUserRepository() {
        // The bean is looked up only on the first call, and later calls reuse the cached
        // reference.
        if (userRepository == null) {
            userRepository = ApplicationContextHolder.getBean(UserRepository.class);
        }
        return userRepository;
    }

    /**
     * 현재 요청의 로그인 사용자를 취득한다.
     *
     * @param siteType 요구하는 사이트 유형 (null 이면 사이트 유형을 따지지 않는다)
     * @throws UserServiceException 로그인하지 않았거나(NOT_SIGNED_IN) 사이트 유형이 다른 경우(PERMISSION_DENIED)
     */
    public static User getCurrentUser(SiteType siteType) throws UserServiceException {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // A null authentication also fails the instanceof test. So anonymous requests, other token
        // types, unauthenticated tokens and tokens without a user id all give NOT_SIGNED_IN.
        if (!(authentication instanceof PlatformAuthenticationToken token) || !token.isAuthenticated()
                || token.getUserId() == null) {
            throw new UserServiceException(UserServiceErrorType.NOT_SIGNED_IN);
        }
        // Compares type strings null-safely. For example, requiring ADMIN ("ADMIN") with a token
        // carrying "FRONT" gives PERMISSION_DENIED.
        if (siteType != null && !StringUtils.equals(siteType.getType(), token.getSiteType())) {
            throw new UserServiceException(UserServiceErrorType.PERMISSION_DENIED);
        }

        User user = getUserData(token.getUserId());
        if (user == null) {
            // 이 서비스에 사용자 데이터가 없는 사용자 (예: 관리자): 인증 정보로 만든다.
            AuthenticationResponse response = token.getAuthenticationResponse();
            // This built user is only returned, never saved, and is marked available. Fields the
            // token cannot supply, such as name or email, stay unset.
            user = new User();
            user.setId(token.getUserId());
            user.setLoginName(response == null ? null : response.getUsername());
            user.setTenantAlias(token.getTenantAlias());
            user.setSiteType(token.getSiteType());
            user.setAvailable(true);
        }
        return user;
    }

    /**
     * 사용자 변경 이벤트를 User 데이터에 반영한다. 삭제 이벤트면 User 데이터를 지운다.
     */
    public static void syncUserData(UserEvent event) {
        // Events without an id are ignored.
        if (event == null || StringUtils.isEmpty(event.getId())) {
            return;
        }
        UserRepository repository = getUserRepository();
        if (EventAction.DELETE.equals(event.getAction())) {
            // Deleting an id that is not stored does nothing.
            repository.findById(event.getId()).ifPresent(repository::delete);
            return;
        }

        // Updates an existing record in place; otherwise a new one is created under the event's
        // id.
        User user = repository.findById(event.getId()).orElseGet(User::new);
        user.setId(event.getId());
        user.setLoginName(event.getLoginName());
        user.setName(event.getName());
        // A null nickname keeps the stored one, while every other field below is overwritten,
        // nulls included.
        if (event.getNickname() != null) {
            user.setNickname(event.getNickname());
        }
        user.setProfile(event.getProfile());
        user.setEmailAddress(event.getEmailAddress());
        user.setPhoneNumber(event.getPhoneNumber());
        user.setSiteType(event.getSiteType());
        user.setTenantAlias(event.getTenantAlias());
        user.setAvailable(event.isAvailable());
        user.setUpdatedAt(LocalDateTime.now());
        repository.save(user);
    }

    /**
     * @return ID 에 해당하는 사용자, 없으면 null
     */
    public static User getUserData(String id) {
        // A null or empty id returns null without querying the repository, and
        // findProfileImageByUserId relies on this null.
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        return getUserRepository().findById(id).orElse(null);
    }

    /**
     * @return 로그인 아이디에 해당하는 사용자, 없으면 null
     */
    public static User getUserDataByLoginName(String loginName) {
        if (StringUtils.isEmpty(loginName)) {
            return null;
        }
        return getUserRepository().findFirstByLoginName(loginName);
    }

    /**
     * @return 사용자의 프로필 이미지 URL, 없으면 null
     */
    public static String findProfileImageByUserId(String id) {
        User user = getUserData(id);
        return user == null ? null : user.getProfile();
    }
}
