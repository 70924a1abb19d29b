/*
 * Named extension manager for UserDetailsServiceProvider; GlobalAuthenticationProvider injects it
 * by name and calls its proxy to check logins and record results.
 */
package io.lanrara.common.security.auth.service.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(UserDetailsServiceManager.NAME)
public class UserDetailsServiceManager extends ExtensionManager<UserDetailsServiceProvider> {
    public static final String NAME = "rcmUserDetailsServiceManager";

    public UserDetailsServiceManager() {
        super(UserDetailsServiceProvider.class);
    }
}
