/*
 * Extension handler, registered with the "rcmUserDetailsServiceManager" manager at priority 200,
 * that acts only on front-site tokens and delegates to CustomerAuthenticationService. retrieveUser
 * turns the token into an AuthenticationRequest, wraps either the service's response or an
 * ErrorDTO in ResponseData, stores it in the result holder and reports HANDLED. traceLoginResult
 * passes the principal and outcome to the service. Tokens for any other site type get NOT_HANDLED
 * from both methods, and the holder is left untouched.
 */
package io.lanrara.common.security.auth.service.extension;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.security.auth.data.AuthenticationRequest;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.security.service.exception.AuthenticationException;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.customer.security.service.CustomerAuthenticationService;

import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmUserDetailsServiceManager", priority = 200)
public class CustomerUserDetailsProvider implements UserDetailsServiceProvider {

    protected final CustomerAuthenticationService customerAuthenticationService;

    public CustomerUserDetailsProvider(CustomerAuthenticationService customerAuthenticationService) {
        this.customerAuthenticationService = customerAuthenticationService;
    }

    @Override
    public ExtensionResultStatusType retrieveUser(PlatformAuthenticationToken token, ExtensionResultHolder<ResponseData<AuthenticationResponse>> result) {
        String siteType = token.getSiteType();
        String loginName = token.getName();
        // Credentials must be non-null, or toString throws before any site-type check.
        String password = token.getCredentials().toString();
        String tenantAlias = token.getTenantAlias();
        String siteAlias = token.getSiteAlias();

        // siteType.equals throws NullPointerException for a token with no site type, whereas
        // traceLoginResult compares null-safely.
        if (siteType.equals(SiteType.FRONT.getType())) {
            AuthenticationRequest request = new AuthenticationRequest(siteType, loginName, password, tenantAlias, siteAlias);
            ResponseData<AuthenticationResponse> responseData;

            try {
                AuthenticationResponse response = customerAuthenticationService.requestSignin(request);
                responseData = ResponseHelper.result(response, null);
            }catch (AuthenticationException e) {
                responseData = ResponseHelper.result(null, new ErrorDTO(e));
            }
            // The holder is filled in both the success and the failure branch, so a handled call
            // always leaves a result for the caller.
            result.setResult(responseData);

            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

	@Override
	public ExtensionResultStatusType traceLoginResult(PlatformAuthenticationToken authentication, boolean success) {
		// StringUtils.equals tolerates a null site type, which falls through to NOT_HANDLED.
		if (StringUtils.equals(authentication.getSiteType(), SiteType.FRONT.getType())) {
			try {
	            // The status comes from the service itself, so a front token is not necessarily
	            // reported as HANDLED.
	            return customerAuthenticationService.traceLoginResult(authentication.getPrincipal().toString(), success);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	return ExtensionResultStatusType.HANDLED;
	        }
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
