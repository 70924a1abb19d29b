/*
 * Base for post-registration and post-sign-in handlers that answers NOT_HANDLED to both hooks and
 * leaves the holder unchanged. A subclass therefore overrides only the hook it needs.
 */
package io.lanrara.common.security.auth.service.extension;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.service.extension.data.UserCreateForm;

public abstract class AbstractUserAuthenticationExtensionHandler implements UserAuthenticationExtensionHandler {

    @Override
    public ExtensionResultStatusType postRequestRegister(UserCreateForm<?> userCreateForm, ExtensionResultHolder<AuthenticationResponse> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postRequestSignin(ExtensionResultHolder<AuthenticationResponse> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
