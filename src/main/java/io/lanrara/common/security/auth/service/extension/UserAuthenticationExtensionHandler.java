package io.lanrara.common.security.auth.service.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.service.extension.data.UserCreateForm;

/**
 * 회원가입/로그인 후처리. {@link UserAuthenticationExtensionManager} 에 등록한다.
 */
public interface UserAuthenticationExtensionHandler extends ExtensionHandler {

    /**
     * 회원가입이 끝난 뒤 실행된다. resultHolder 에는 가입 결과가 들어 있다.
     */
    ExtensionResultStatusType postRequestRegister(UserCreateForm<?> userCreateForm, ExtensionResultHolder<AuthenticationResponse> resultHolder);

    /**
     * 로그인이 성공한 뒤 실행된다. resultHolder 에는 로그인 결과가 들어 있다.
     */
    ExtensionResultStatusType postRequestSignin(ExtensionResultHolder<AuthenticationResponse> resultHolder);
}
