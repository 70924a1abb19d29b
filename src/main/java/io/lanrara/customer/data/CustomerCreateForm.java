/*
 * Customer sign-up request that extends UserCreateForm with profile data, site alias, roles,
 * agreement flags, personal codes and the sign-up device. validate runs the inherited checks
 * first. It then checks login name, the optional email address, a plain-text password and site
 * alias in that order, throwing UserAuthenticationException at the first failure. The type
 * parameter T lets with-methods return the caller's own subclass type for chaining.
 */
package io.lanrara.customer.data;

import io.lanrara.common.documentation.RestData;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.security.auth.service.extension.data.UserCreateForm;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;
import io.lanrara.common.security.service.exception.UserAuthenticationException;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.service.type.GenderType;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
@AdminEntity(name = "CustomerCreateForm")
@RestData(name = "회원 가입 정보", description = "회원 가입 요청 폼")
public class CustomerCreateForm<T> extends UserCreateForm<T> implements Serializable {
    @RestDataField(name = "외부 서비스 ID", description = "외부 서비스 ID", example = "C1231456")
    private String externalId;

    @RestDataField(name = "생일", description = "생년월일", example = "19990101")
    private String birthDay;

    @RestDataField(name = "성별", description = "성별", example = "MALE")
    private GenderType gender;

    @NotNull
    @RestDataField(name = "사이트 시스템 키", description = "시스템에서 사용하는 사이트 키 값", example = "lanraraSite")
    private String siteAlias;


    @RestDataField(name = "권한", description = "Customer Role Key", example = "ROLE_CUSTOMER")
    private Set<String> roles = new HashSet<>();

    @RestDataField(name = "주소", description = "주소")
    private Address address;

    /**
     * Keys are kept as sent and validate does not inspect them, so a declined agreement missing
     * from the map is not caught here.
     */
    @RestDataField(name = "약관 동의 정보", description = "약관 동의/비동의 내역. 동의한 약관(true) 뿐 아니라 비동의한 약관도 false 로 전송해야 함")
    private Map<String, Boolean> agreements = new HashMap<>();

    @RestDataField(name = "Personal Code", description = "Personal Code. CI or DI")
    private Map<String, String> personalCodes = new HashMap<>();

    @RestDataField(name = "가입 경로", description = "가입시 어떤 기기로 가입했는지")
    private DeviceType deviceType;

    /**
     * Falls back to "82" only when countryCode is null; defaultString leaves an empty string as
     * "".
     */
    public String getCountryCode() {
        return StringUtils.defaultString(countryCode, "82");
    }

    @Override
    public void validate() throws UserAuthenticationException {
        // Runs first, so inherited failures take precedence over the customer-specific ones below.
        super.validate();
        // A null login name fails here before matches is reached; matches needs the whole string
        // to fit the configured pattern, not just part of it.
        if(this.loginName == null || !this.loginName.matches(CustomerSettings.getLoginNameRegexPattern())) {
            throw new UserAuthenticationException("loginName", MessageSourceHelper.getMessage(CustomerSettings.getLoginNameErrorMessage()));
        }

        // The email address is checked only when this setting is on; otherwise any value,
        // including null, passes.
        if(CustomerSettings.getRequiredEmailAddress()) {
            if(this.emailAddress == null || !this.emailAddress.matches("^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$")) {
                throw new UserAuthenticationException(UserAuthenticationErrorType.INVALID_EMAILADDRESS);
            }
        }

        // A blank password skips the pattern check, and so does one flagged as already encoded;
        // toBoolean reads a null passwordEncoded as false, so unflagged passwords are checked.
        if(StringUtils.isNotBlank(this.password)) {
            if(!BooleanUtils.toBoolean(this.passwordEncoded)) {
                if (!this.password.matches(CustomerSettings.getPasswordRegexPattern())) {
                    throw new UserAuthenticationException("password", MessageSourceHelper.getMessage(CustomerSettings.getPasswordErrorMessage()));
                }
            }
        }

        // isEmpty rejects null and "" but accepts whitespace; the @NotNull on the field is
        // enforced only by a bean validator, while this check runs whenever validate is called.
        if(StringUtils.isEmpty(siteAlias)) {
            throw new UserAuthenticationException(UserAuthenticationErrorType.INVALID_SITE_ALIAS);
        }
    }

    public T withExternalId(String externalId) {
        this.externalId = externalId;
        return (T) this;
    }

    public T withRoles(Set<String> roles) {
        this.roles = roles;
        return (T) this;
    }

    /**
     * roles is a Set, so adding an existing role changes nothing; after withRoles the add goes
     * into the caller's own set.
     */
    public T addRole(String role) {
        this.roles.add(role);
        return (T) this;
    }

    public T withAgreements(Map<String, Boolean> agreements) {
        this.agreements = agreements;
        return (T) this;
    }

    public T withSiteAlias(String siteAlias) {
        this.siteAlias = siteAlias;
        return (T) this;
    }

    public T withAddress(Address address) {
        this.address = address;
        return (T) this;
    }

    public T withBirthDay(String birthDay) {
        this.birthDay = birthDay;
        return (T) this;
    }

    public T withGender(GenderType gender) {
        this.gender = gender;
        return (T) this;
    }

    public T withPersonalCodes(Map<String, String> personalCodes) {
        this.personalCodes = personalCodes;
        return (T) this;
    }

    /**
     * A repeated codeType replaces the earlier value in the map.
     */
    public T addPersonalCode(String codeType, String value) {
        this.personalCodes.put(codeType, value);
        return (T) this;
    }

    public T withDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return (T) this;
    }
}
