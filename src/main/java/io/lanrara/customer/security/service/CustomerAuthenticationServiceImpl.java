/*
 * Spring service that checks customer sign-in, registers new customers and records login results,
 * using CustomerService for every lookup. Sign-in finds the customer by lower-cased login name,
 * then checks tenant, password, active state and dormant state in that order. It answers with an
 * AuthenticationResponse that lists the customer's role aliases. Registration validates the form
 * and rejects a duplicate login name, e-mail or personal code. It then saves the customer, pushes
 * the user data out through UserServiceHelper and lets the extension manager adjust the response.
 * Login tracing accepts either a customer id or a login name.
 */
package io.lanrara.customer.security.service;

import io.lanrara.common.event.EventAction;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.security.auth.data.AuthenticationRequest;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.service.extension.UserAuthenticationExtensionManager;
import io.lanrara.common.security.service.PasswordHelper;
import io.lanrara.common.security.service.exception.AuthenticationException;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;
import io.lanrara.common.security.service.exception.UserAuthenticationException;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.event.UserEvent;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.customer.data.CustomerCreateForm;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerRoleXref;
import io.lanrara.customer.service.CustomerLoginTraceService;
import io.lanrara.customer.service.CustomerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 고객 로그인(비밀번호 확인), 회원가입, 로그인 이력 기록.
 */
@Service("rcmCustomerAuthenticationService")
public class CustomerAuthenticationServiceImpl implements CustomerAuthenticationService {

    private static final Logger log = LoggerFactory.getLogger(CustomerAuthenticationServiceImpl.class);

    protected final CustomerService customerService;
    protected final CustomerLoginTraceService customerLoginTraceService;
    protected final UserAuthenticationExtensionManager extensionManager;

    /**
     * The extension manager is the bean named UserAuthenticationExtensionManager.NAME, picked by
     * qualifier.
     */
    public CustomerAuthenticationServiceImpl(CustomerService customerService,
                                             CustomerLoginTraceService customerLoginTraceService,
                                             @Qualifier(UserAuthenticationExtensionManager.NAME) UserAuthenticationExtensionManager extensionManager) {
        this.customerService = customerService;
        this.customerLoginTraceService = customerLoginTraceService;
        this.extensionManager = extensionManager;
    }

    @Override
    @Transactional(readOnly = true)
    public AuthenticationResponse requestSignin(AuthenticationRequest requestData) throws AuthenticationException {
        // A missing request or a blank login name is reported as USER_NOT_FOUND, the same as an
        // unknown login.
        if (requestData == null || StringUtils.isBlank(requestData.getLoginName())) {
            throw new AuthenticationException(UserAuthenticationErrorType.USER_NOT_FOUND);
        }

        // The login name is trimmed and lower-cased before lookup, so " Alice " finds the customer
        // stored as "alice".
        Customer customer = this.customerService.findCustomerByLoginName(StringUtils.lowerCase(requestData.getLoginName().trim()));
        // A customer of another tenant is reported as not found rather than as a tenant mismatch;
        // sameTenant decides when the tenant counts.
        if (customer == null || !sameTenant(customer, requestData.getTenantAlias())) {
            throw new AuthenticationException(UserAuthenticationErrorType.USER_NOT_FOUND);
        }
        // The password is checked before the active and dormant flags. A wrong password on an
        // inactive account therefore gives PASSWORD_NOT_MATCHED, and INACTIVE_USER or DORMANT_USER
        // is only returned when the password matched.
        if (!PasswordHelper.equalPassword(requestData.getPassword(), customer.getRecentPassword())) {
            throw new AuthenticationException(UserAuthenticationErrorType.PASSWORD_NOT_MATCHED);
        }
        if (!customer.isActive()) {
            throw new AuthenticationException(UserAuthenticationErrorType.INACTIVE_USER);
        }
        if (customer.isDormant()) {
            throw new AuthenticationException(UserAuthenticationErrorType.DORMANT_USER);
        }

        // The request's site alias is used when it is not blank; otherwise the customer's own site
        // alias is used.
        return buildResponse(customer, StringUtils.defaultIfBlank(requestData.getSiteAlias(), customer.getSiteAlias()),
                roleAliases(customer));
    }

    @Override
    public AuthenticationResponse requestRegister(CustomerCreateForm<?> form)
            throws UserAuthenticationException, UserServiceException, AuthenticationException {
        // A null form is answered with INVALID_LOGIN_NAME.
        if (form == null) {
            throw new UserAuthenticationException(UserAuthenticationErrorType.INVALID_LOGIN_NAME);
        }
        // A blank tenant alias is filled in from the current web request before validate runs, so
        // validation sees a tenant.
        if (StringUtils.isBlank(form.getTenantAlias())) {
            form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        }
        form.validate();

        // Each duplicate check throws on the first hit, in this order: the lower-cased login name,
        // then the e-mail address if one is given, then every personal code by type and value.
        if (this.customerService.isDuplicatedLoginName(StringUtils.lowerCase(form.getLoginName()))) {
            throw new UserAuthenticationException(UserAuthenticationErrorType.DUPLICATED_LOGIN_NAME);
        }
        if (StringUtils.isNotBlank(form.getEmailAddress())
                && this.customerService.findCustomerByEmailAddress(form.getEmailAddress()) != null) {
            throw new UserAuthenticationException(UserAuthenticationErrorType.DUPLICATED_EMAILADDRESS);
        }
        if (MapUtils.isNotEmpty(form.getPersonalCodes())) {
            for (Map.Entry<String, String> code : form.getPersonalCodes().entrySet()) {
                if (this.customerService.findCustomerPersonalCodeBycodeTypeAndValue(code.getKey(), code.getValue()).isPresent()) {
                    throw new UserAuthenticationException(UserAuthenticationErrorType.DUPLICATED_PERSONAL_CODE);
                }
            }
        }

        // The unsaved instance built by register is kept as registered, and its roles are read for
        // the response. The saved instance supplies the id and the other values.
        Customer registered = Customer.register(form);
        Customer customer = this.customerService.save(registered);

        // 가입 후처리(알림, 프로필 생성)가 사용자 데이터를 읽으므로 먼저 반영한다.
        UserServiceHelper.syncUserData(new UserEvent()
                .withAction(EventAction.UPDATE)
                .withId(customer.getId())
                .withLoginName(customer.getLoginName())
                .withName(customer.getName() == null ? null : customer.getName().getFullName())
                .withNickname(form.getNickname())
                .withProfile(customer.getAsset() == null ? null : customer.getAsset().getAssetUrl())
                .withEmailAddress(customer.getEmailAddress())
                .withSiteType(SiteType.FRONT.getType())
                .withPhoneNumber(customer.getPhoneNumber())
                .withAvailable(customer.isActive())
                .withTenantAlias(customer.getTenantAlias()));

        // Built with the customer's site alias; registration takes no site alias from the request.
        AuthenticationResponse response = buildResponse(customer, customer.getSiteAlias(), roleAliases(registered));
        ExtensionResultHolder<AuthenticationResponse> resultHolder = new ExtensionResultHolder<>(response);
        // The extension runs only after the customer is saved and synced, so an exception from it
        // cannot roll back the registration.
        try {
            this.extensionManager.getProxy().postRequestRegister(form, resultHolder);
        } catch (Exception e) {
            // 가입은 끝났으므로 후처리 실패는 기록만 한다.
            log.warn("Post register handling failed for customer {}", customer.getId(), e);
        }
        // An extension may replace the result. If it leaves the result null, the response built
        // here is returned.
        return resultHolder.getResult() == null ? response : resultHolder.getResult();
    }

    /**
     * @param customerId 고객 ID (실패한 로그인 요청이면 로그인 아이디일 수 있다)
     */
    @Override
    public ExtensionResultStatusType traceLoginResult(String customerId, boolean success) {
        // Blank input returns NOT_HANDLED without any lookup.
        if (StringUtils.isBlank(customerId)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // The argument is tried as a customer id first and then, lower-cased, as a login name; for
        // example "Alice" fails the id lookup and then finds the customer "alice".
        Customer customer = this.customerService.findCustomerById(customerId);
        if (customer == null) {
            customer = this.customerService.findCustomerByLoginName(StringUtils.lowerCase(customerId));
        }
        if (customer == null) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // The trace is always recorded under the customer id, even when the customer was found by
        // login name.
        this.customerLoginTraceService.loginTrace(customer.getId(), success);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Site type is always FRONT; user id, user name and tenant alias come from the customer.
     */
    protected AuthenticationResponse buildResponse(Customer customer, String siteAlias, List<String> roles) {
        return new AuthenticationResponse()
                .withUserId(customer.getId())
                .withUsername(customer.getLoginName())
                .withSiteType(SiteType.FRONT.getType())
                .withTenantAlias(customer.getTenantAlias())
                .withSiteAlias(siteAlias)
                .withRoles(roles);
    }

    protected List<String> roleAliases(Customer customer) {
        List<String> roles = new ArrayList<>();
        // Walks the customer's role links, reading a null collection as empty, and skips links
        // without a role. Only the first occurrence of each alias is kept, in link order, so links
        // to ROLE_USER, ROLE_USER and ROLE_VIP give [ROLE_USER, ROLE_VIP].
        for (CustomerRoleXref xref : CollectionUtils.emptyIfNull(customer.getRoles())) {
            if (xref.getCustomerRole() != null && !roles.contains(xref.getCustomerRole().getAlias())) {
                roles.add(xref.getCustomerRole().getAlias());
            }
        }
        return roles;
    }

    private static boolean sameTenant(Customer customer, String tenantAlias) {
        // The tenant is only enforced when both the request and the customer name one, and a blank
        // value on either side matches. For example, request "a" with customer "b" fails, while a
        // blank request with customer "b" passes.
        return StringUtils.isBlank(tenantAlias) || StringUtils.isBlank(customer.getTenantAlias())
                || StringUtils.equals(tenantAlias, customer.getTenantAlias());
    }
}
