/*
 * Extension manager bean under a fixed name, bound to UserAuthenticationExtensionHandler;
 * GlobalAuthenticationProvider injects it by that name to run post-sign-in hooks.
 */
package io.lanrara.common.security.auth.service.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(UserAuthenticationExtensionManager.NAME)
public class UserAuthenticationExtensionManager extends ExtensionManager<UserAuthenticationExtensionHandler> {
    public static final String NAME = "rcmUserAuthenticationExtensionManager";

    public UserAuthenticationExtensionManager() {
        super(UserAuthenticationExtensionHandler.class);
    }
}
