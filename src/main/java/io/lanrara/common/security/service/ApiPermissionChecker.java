package io.lanrara.common.security.service;

import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 토큰 사용자가 API 를 호출할 수 있는지(사용 가능한 사용자인지) 판단한다.
 * 판단 결과는 사용자 ID 별로 캐시하며, 사용자 정보가 바뀌면 {@link #evictCache(String)} 로 지운다.
 * 이 서비스에 사용자 데이터가 없는 사용자(예: 관리자)는 허용한다.
 */
public final class ApiPermissionChecker {

    /**
     * Answers are kept per user ID with no expiry. A stored false also stays until evictCache
     * removes it.
     */
    private static final Map<String, Boolean> PERMITTED = new ConcurrentHashMap<>();

    private ApiPermissionChecker() {
    }

    public static boolean isPermitted(String userId) {
        if (userId == null) {
            return false;
        }
        Boolean permitted = PERMITTED.get(userId);
        if (permitted == null) {
            User user = UserServiceHelper.getUserData(userId);
            // A user with no data here is permitted. Otherwise only available == FALSE denies, and
            // null counts as available.
            permitted = user == null || user.isAvailable();
            PERMITTED.put(userId, permitted);
        }
        return permitted;
    }

    public static void evictCache(String userId) {
        if (userId != null) {
            PERMITTED.remove(userId);
        }
    }
}
