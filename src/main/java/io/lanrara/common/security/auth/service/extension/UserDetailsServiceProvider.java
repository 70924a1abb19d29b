package io.lanrara.common.security.auth.service.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.web.response.ResponseData;

/**
 * 사이트 유형(SiteType)별 로그인 처리 제공자. {@link UserDetailsServiceManager} 에 등록한다.
 * 자신의 사이트 유형이 아닌 요청에는 NOT_HANDLED 를 돌려준다.
 */
public interface UserDetailsServiceProvider extends ExtensionHandler {

    /**
     * 로그인 요청(로그인 아이디/비밀번호)을 확인하고 결과(또는 오류)를 result 에 담는다.
     */
    ExtensionResultStatusType retrieveUser(PlatformAuthenticationToken token, ExtensionResultHolder<ResponseData<AuthenticationResponse>> result);

    /**
     * 로그인 시도 결과를 기록한다.
     *
     * @param authentication 인증된 토큰(principal 은 사용자 ID) 또는 실패한 로그인 요청 토큰(principal 은 로그인 아이디)
     * @param success        로그인 성공 여부
     */
    ExtensionResultStatusType traceLoginResult(PlatformAuthenticationToken authentication, boolean success);
}
