/*
 * After a user registers on the front site, creates a matching profile through the profile client
 * service. When the registration used the Ceragem customer form, the profile is filled from that
 * form; otherwise it gets only the full name and user id. Sign-in is left untouched. The handler
 * registers with a named extension manager at priority 100, and it reads the authentication
 * response that must already sit in the result holder.
 */
package io.lanrara.customer.ceragem.service.extension;

import io.lanrara.cms.profile.data.ProfileCreateRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.service.extension.UserAuthenticationExtensionHandler;
import io.lanrara.common.security.auth.service.extension.data.UserCreateForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.customer.ceragem.data.CeragemCustomerCreateForm;
import io.lanrara.endpoint.cms.ProfileClientService;

@RegisterExtensionHandler(manager = "rcmUserAuthenticationExtensionManager", priority = 100)
public class CeragemUserAuthenticationExtensionHandler implements UserAuthenticationExtensionHandler {

    protected final ProfileClientService profileClientService;

    @Override
    public ExtensionResultStatusType postRequestRegister(UserCreateForm<?> userCreateForm, ExtensionResultHolder<AuthenticationResponse> erh) {
        AuthenticationResponse response = erh.getResult();
        // Only FRONT site registrations get a profile; any other site type returns NOT_HANDLED
        // without a lookup or remote call.
        if (response.getSiteType().equals(SiteType.FRONT.getType())) {
            ProfileCreateRequest request = new ProfileCreateRequest();
            // The user id is not in the response, so it is looked up by login name; if no user is
            // found, no profile is created.
            User user = UserServiceHelper.getUserDataByLoginName(response.getUsername());
            if (user == null) {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
            if (userCreateForm instanceof CeragemCustomerCreateForm) {
                CeragemCustomerCreateForm form = ((CeragemCustomerCreateForm) userCreateForm);
                // The nickname becomes the profile name, and the form's asset, banners,
                // descriptions, category, tags and attributes are copied as given.
                request.withUserId(user.getId())
                       .withName(form.getNickname())
                       .withProfileAsset(form.getProfileAsset())
                       .withBannerAssets(form.getProfileBannerAssets())
                       .withDescription(form.getProfileDescription())
                       .withLongDescription(form.getProfileLongDescription())
                       .withCategoryType(form.getProfileCategoryType())
                       .withTags(form.getTags())
                       .withProfileAttributes(form.getProfileAttributes());
            } else {
                // A generic form has no profile fields, so only the full name and user id are set.
                request.withName(userCreateForm.getName().getFullName())
                       .withUserId(user.getId());
            }
            profileClientService.createProfile(request);
            // HANDLED_CONTINUE is reached only once createProfile returns without throwing.
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postRequestSignin(ExtensionResultHolder<AuthenticationResponse> erh) {
        // Sign-in needs no profile work here.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    public CeragemUserAuthenticationExtensionHandler(final ProfileClientService profileClientService) {
        this.profileClientService = profileClientService;
    }
}
