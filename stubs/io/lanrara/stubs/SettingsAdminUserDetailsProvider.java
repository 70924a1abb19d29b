// Stand-in for the platform's admin account service (administrators sign in there, not in this customer service).
// It accepts the one admin account named in the settings: platform.config.stub.admin.login-name / password
// (optionally .user-id, default "admin", and .tenant-alias). The account gets the ROLE_ADMIN role.
package io.lanrara.stubs;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.auth.service.extension.UserDetailsServiceManager;
import io.lanrara.common.security.auth.service.extension.UserDetailsServiceProvider;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = UserDetailsServiceManager.NAME, priority = 300)
public class SettingsAdminUserDetailsProvider implements UserDetailsServiceProvider {

    private static final Logger log = LoggerFactory.getLogger(SettingsAdminUserDetailsProvider.class);

    private final String loginName;
    private final String password;
    private final String userId;
    private final String tenantAlias;

    public SettingsAdminUserDetailsProvider(@Value("${platform.config.stub.admin.login-name:}") String loginName,
                                            @Value("${platform.config.stub.admin.password:}") String password,
                                            @Value("${platform.config.stub.admin.user-id:admin}") String userId,
                                            @Value("${platform.config.stub.admin.tenant-alias:}") String tenantAlias) {
        this.loginName = StringUtils.trimToNull(loginName);
        this.password = StringUtils.isEmpty(password) ? null : password;
        this.userId = userId;
        this.tenantAlias = StringUtils.trimToNull(tenantAlias);
    }

    @Override
    public ExtensionResultStatusType retrieveUser(PlatformAuthenticationToken token, ExtensionResultHolder<ResponseData<AuthenticationResponse>> result) {
        if (!SiteType.ADMIN.getType().equals(token.getSiteType())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        String requestedLoginName = token.getPrincipal() == null ? null : token.getPrincipal().toString();
        String requestedPassword = token.getCredentials() == null ? null : token.getCredentials().toString();
        if (this.loginName == null || this.password == null || !StringUtils.equalsIgnoreCase(this.loginName, requestedLoginName)) {
            result.setResult(ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.USER_NOT_FOUND)));
        } else if (requestedPassword == null || !MessageDigest.isEqual(this.password.getBytes(StandardCharsets.UTF_8),
                requestedPassword.getBytes(StandardCharsets.UTF_8))) {
            result.setResult(ResponseHelper.result(null, new ErrorDTO(UserAuthenticationErrorType.PASSWORD_NOT_MATCHED)));
        } else {
            result.setResult(ResponseHelper.result(new AuthenticationResponse()
                    .withUserId(this.userId)
                    .withUsername(this.loginName)
                    .withSiteType(SiteType.ADMIN.getType())
                    .withTenantAlias(this.tenantAlias != null ? this.tenantAlias : token.getTenantAlias())
                    .withSiteAlias(token.getSiteAlias())
                    .withRoles(List.of("ROLE_ADMIN"))));
        }
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType traceLoginResult(PlatformAuthenticationToken authentication, boolean success) {
        if (!SiteType.ADMIN.getType().equals(authentication.getSiteType())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        log.info("Admin sign-in {} for {}", success ? "succeeded" : "failed", authentication.getPrincipal());
        return ExtensionResultStatusType.HANDLED;
    }
}
