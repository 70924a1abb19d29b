/*
 * Holds the customer module's settings, read from properties under platform.config.customer, in
 * two forms. Instance fields are filled by prefix binding or @Value, so callers need the bean,
 * which getSettings fetches lazily from the context and caches in a static field. Static fields
 * are written by @Value setter methods when Spring configures the bean, and static getters read
 * them, falling back to built-in defaults whenever a field is still null or empty.
 * getCreateAdminFields filters the configured admin-creation field list against a fixed whitelist,
 * reorders it and may append the email field.
 */
package io.lanrara.customer.config;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "platform.config.customer")
public class CustomerSettings {
    public static final String ROLE_USER = "ROLE_USER";
    /**
     * Whitelist of standard field names allowed in the admin-creation list, and also the whole
     * list returned when none is configured.
     */
    private static final List<String> ADMIN_CREATE_FIELDS = CollectionUtil.list("loginName", "firstName", "password", "emailAddress", "birthDay", "phoneNumber", "gender", "nickname");
    /**
     * Moved to the end of the admin-creation list by getCreateAdminFields, but only when both
     * names are present.
     */
    private static final List<String> REQUIRED_ADMIN_CREATE_FIELDS = CollectionUtil.list("loginName", "firstName");

    /**
     * Filled by getSettings on its first call and null until then.
     */
    private static CustomerSettings settings;

    private Boolean passwordExpireEnabled = true;
    private Long passwordExpireDays = 90L;

    @Value("${platform.config.customer.credit.sync.enable:true}")
    private Boolean creditSyncEnabled = true;

    @Value("${platform.config.customer.notification.enable:true}")
    private Boolean notificationEnabled;

    @Value("${platform.config.customer.notification.register:true}")
    private Boolean notificationRegisterEnabled;

    @Value("${platform.config.customer.notification.seceded:true}")
    private Boolean notificationSecededEnabled;

    @Value("${platform.config.customer.create.admin.enabled:false}")
    private Boolean createAdmin;

    /**
     * getCreateAdminFields treats a null and an empty list alike and returns the full whitelist
     * for both.
     */
    @Value("${platform.config.customer.create.admin.fields:}")
    private List<String> createAdminFields;

    @Value("${platform.config.customer.secede.information.keep.days:90}")
    private Long keepSecedeUserInformationDays = 90L;

    private static String PASSWORD_REGEX_PATTERN;
    private static String PASSWORD_ERROR_MESSAGE;
    private static String LOGIN_NAME_REGEX_PATTERN;
    private static String LOGIN_NAME_ERROR_MESSAGE;
    private static Boolean REQUIRED_EMAIL_ADDRESS;
    private static Long DORMANT_CUSTOMER_NOTIFICATION_MONTHS;
    private static Long DORMANT_CUSTOMER_PROCESS_MONTHS;
    private static Long DORMANT_CUSTOMER_SECEDE_NOTIFICATION_MONTHS;
    private static Long DORMANT_CUSTOMER_SECEDE_PROCESS_MONTHS;
    private static Long MARKETING_AGREEMENT_NOTIFICATION_MONTHS;
    /**
     * The alias defaults live in the initializers because the alias setters keep them unless a
     * non-blank value arrives, and the alias getters return the field with no fallback.
     */
    private static String MARKETING_AGREEMENT_ALIAS = "MARKETING_AGREEMENT";
    private static Long PRIVACY_AGREEMENT_NOTIFICATION_MONTHS;
    private static String PRIVACY_AGREEMENT_ALIAS = "PRIVACY_AGREEMENT";

    /**
     * Spring calls this on the instance but it writes a static field. An empty property yields the
     * built-in pattern, the same literal used by getPasswordRegexPattern and
     * isUsingDefaultPasswordRegexPattern, so all three must stay identical.
     */
    @Value("${platform.config.customer.validate.regex.password:}")
    public void setDefaultPasswordRegexPattern(String pattern) {
        PASSWORD_REGEX_PATTERN = StringUtils.isNotEmpty(pattern) ? pattern : "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[$@$!%*#?&()=+~_-])[A-Za-z\\d$@$!%*#?&()=+~_-]{8,}$";
    }

    @Value("${platform.config.customer.validate.message.password:}")
    public void setDefaultPasswordErrorMessage(String message) {
        PASSWORD_ERROR_MESSAGE = StringUtils.isNotEmpty(message) ? message : "error.message.regex.password";
    }

    @Value("${platform.config.customer.validate.regex.loginName:}")
    public void setDefaultLoginNameRegexPattern(String pattern) {
        LOGIN_NAME_REGEX_PATTERN = StringUtils.isNotEmpty(pattern) ? pattern : "^[a-zA-Z]{1}[a-zA-Z0-9_]{4,11}$";
    }

    @Value("${platform.config.customer.validate.message.loginName:}")
    public void setDefaultLoginNameErrorMessage(String message) {
        LOGIN_NAME_ERROR_MESSAGE = StringUtils.isNotEmpty(message) ? message : "error.message.regex.loginName";
    }

    /**
     * An empty value that reaches here as null is stored as true, so email is required unless the
     * property is explicitly false.
     */
    @Value("${platform.config.customer.validate.required.emailAddress:}")
    public void setRequiredEmailAddress(Boolean requiredEmailAddress) {
        REQUIRED_EMAIL_ADDRESS = BooleanUtils.toBooleanDefaultIfNull(requiredEmailAddress, true);
    }

    @Value("${platform.config.customer.dormant.notification.months:11}")
    public void setDormantCustomerNotificationMonths(Long dormantCustomerNotificationMonths) {
        // The null branch repeats the property default of 11, covering a null argument as well as
        // a missing key.
        DORMANT_CUSTOMER_NOTIFICATION_MONTHS = dormantCustomerNotificationMonths != null ? dormantCustomerNotificationMonths : 11L;
    }

    @Value("${platform.config.customer.dormant.process.months:12}")
    public void setDormantCustomerProcessMonths(Long dormantCustomerProcessMonths) {
        DORMANT_CUSTOMER_PROCESS_MONTHS = dormantCustomerProcessMonths != null ? dormantCustomerProcessMonths : 12L;
    }

    @Value("${platform.config.customer.dormant.secede.notification.months:35}")
    public void setDormantCustomerSecedeNotificationMonths(Long dormantCustomerSecedeNotificationMonths) {
        DORMANT_CUSTOMER_SECEDE_NOTIFICATION_MONTHS = dormantCustomerSecedeNotificationMonths != null ? dormantCustomerSecedeNotificationMonths : 35L;
    }

    @Value("${platform.config.customer.dormant.secede.process.months:36}")
    public void setDormantCustomerSecedeProcessMonths(Long dormantCustomerSecedeProcessMonths) {
        DORMANT_CUSTOMER_SECEDE_PROCESS_MONTHS = dormantCustomerSecedeProcessMonths != null ? dormantCustomerSecedeProcessMonths : 36L;
    }

    @Value("${platform.config.customer.marketing.agreement.notification.months:24}")
    public void setMarketingAgreementNotificationMonths(Long marketingAgreementNotificationMonths) {
        MARKETING_AGREEMENT_NOTIFICATION_MONTHS = marketingAgreementNotificationMonths != null ? marketingAgreementNotificationMonths : 24L;
    }

    @Value("${platform.config.customer.marketing.agreement.alias:}")
    public void setMarketingAgreementAlias(String marketingAgreementAlias) {
        // Uses isNotBlank where the regex setters use isNotEmpty, so a whitespace-only alias keeps
        // the initial value, while a whitespace-only pattern would be stored as given.
        if (StringUtils.isNotBlank(marketingAgreementAlias)) {
            MARKETING_AGREEMENT_ALIAS = marketingAgreementAlias;
        }
    }

    @Value("${platform.config.customer.privacy.agreement.notification.months:12}")
    public void setPrivacyAgreementNotificationMonths(Long privacyAgreementNotificationMonths) {
        PRIVACY_AGREEMENT_NOTIFICATION_MONTHS = privacyAgreementNotificationMonths != null ? privacyAgreementNotificationMonths : 12L;
    }

    @Value("${platform.config.customer.privacy.agreement.alias:}")
    public void setPrivacyAgreementAlias(String privacyAgreementAlias) {
        if (StringUtils.isNotBlank(privacyAgreementAlias)) {
            PRIVACY_AGREEMENT_ALIAS = privacyAgreementAlias;
        }
    }

    public static String getPasswordRegexPattern() {
        // The fallback gives callers a pattern even when the setter has not run, for example
        // before the bean is configured.
        return StringUtils.isNotEmpty(PASSWORD_REGEX_PATTERN) ? PASSWORD_REGEX_PATTERN : "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[$@$!%*#?&()=+~_-])[A-Za-z\\d$@$!%*#?&()=+~_-]{8,}$";
    }

    public static String getLoginNameRegexPattern() {
        return StringUtils.isNotEmpty(LOGIN_NAME_REGEX_PATTERN) ? LOGIN_NAME_REGEX_PATTERN : "^[a-zA-Z]{1}[a-zA-Z0-9_]{4,11}$";
    }

    public static boolean isUsingDefaultPasswordRegexPattern() {
        // Plain string equality, so a configured pattern identical to the built-in one also counts
        // as the default.
        return getPasswordRegexPattern().equals("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[$@$!%*#?&()=+~_-])[A-Za-z\\d$@$!%*#?&()=+~_-]{8,}$");
    }

    public static boolean isUsingDefaultLoginNameRegexPattern() {
        return getLoginNameRegexPattern().equals("^[a-zA-Z]{1}[a-zA-Z0-9_]{4,11}$");
    }

    public static String getLoginNameErrorMessage() {
        return StringUtils.isNotEmpty(LOGIN_NAME_ERROR_MESSAGE) ? LOGIN_NAME_ERROR_MESSAGE : "error.message.regex.loginName";
    }

    public static String getPasswordErrorMessage() {
        return StringUtils.isNotEmpty(PASSWORD_ERROR_MESSAGE) ? PASSWORD_ERROR_MESSAGE : "error.message.regex.password";
    }

    public static Boolean getRequiredEmailAddress() {
        return BooleanUtils.toBooleanDefaultIfNull(REQUIRED_EMAIL_ADDRESS, true);
    }

    public static Long getDormantCustomerNotificationMonths() {
        return DORMANT_CUSTOMER_NOTIFICATION_MONTHS != null ? DORMANT_CUSTOMER_NOTIFICATION_MONTHS : 11L;
    }

    public static Long getDormantCustomerProcessMonths() {
        return DORMANT_CUSTOMER_PROCESS_MONTHS != null ? DORMANT_CUSTOMER_PROCESS_MONTHS : 12L;
    }

    public static Long getDormantCustomerSecedeNotificationMonths() {
        return DORMANT_CUSTOMER_SECEDE_NOTIFICATION_MONTHS != null ? DORMANT_CUSTOMER_SECEDE_NOTIFICATION_MONTHS : 35L;
    }

    public static Long getDormantCustomerSecedeProcessMonths() {
        return DORMANT_CUSTOMER_SECEDE_PROCESS_MONTHS != null ? DORMANT_CUSTOMER_SECEDE_PROCESS_MONTHS : 36L;
    }

    public static Long getMarketingAgreementNotificationMonths() {
        return MARKETING_AGREEMENT_NOTIFICATION_MONTHS != null ? MARKETING_AGREEMENT_NOTIFICATION_MONTHS : 24L;
    }

    public static String getMarketingAgreementAlias() {
        return MARKETING_AGREEMENT_ALIAS;
    }

    public static Long getPrivacyAgreementNotificationMonths() {
        return PRIVACY_AGREEMENT_NOTIFICATION_MONTHS != null ? PRIVACY_AGREEMENT_NOTIFICATION_MONTHS : 12L;
    }

    public static String getPrivacyAgreementAlias() {
        return PRIVACY_AGREEMENT_ALIAS;
    }

    /**
     * Example: configured [" gender", "loginName", "CUSTOM_FIELD||x", "firstName", "foo"] is
     * trimmed and filtered to [gender, loginName, CUSTOM_FIELD||x, firstName], reordered to
     * [gender, CUSTOM_FIELD||x, loginName, firstName], and, with email required, emailAddress is
     * appended. With nothing configured the whitelist is returned directly.
     */
    public List<String> getCreateAdminFields() {
        if (CollectionUtils.isEmpty(this.createAdminFields)) {
            return ADMIN_CREATE_FIELDS;
        }

        List<String> fields = new ArrayList<>();
        for (String fieldName : this.createAdminFields) {
            // StringUtils.trim returns null for a null entry, and both checks below then fail, so
            // null entries are dropped.
            fieldName = StringUtils.trim(fieldName);
            // Entries with this prefix bypass the whitelist check.
            if (StringUtils.startsWith(fieldName, "CUSTOM_FIELD||")) {
                fields.add(fieldName);
            } else if (ADMIN_CREATE_FIELDS.contains(fieldName)) {
                fields.add(fieldName);
            }
        }

        // move the required fields to the end of the list
        if (fields.containsAll(REQUIRED_ADMIN_CREATE_FIELDS)) {
            // removeAll drops every occurrence, so duplicated required names collapse to one each,
            // while duplicates of other fields stay.
            fields.removeAll(REQUIRED_ADMIN_CREATE_FIELDS);
            fields.addAll(REQUIRED_ADMIN_CREATE_FIELDS);
        }

        // Runs after the reordering, so an added emailAddress comes last, after the required
        // fields.
        if (getRequiredEmailAddress() && !fields.contains("emailAddress")) {
            fields.add("emailAddress");
        }

        return fields;
    }

    /**
     * Needs the application context to be available on the first call; later calls return the
     * cached instance without a lookup.
     */
    public static final CustomerSettings getSettings() {
        if (settings == null) {
            settings = ApplicationContextHolder.getBean(CustomerSettings.class);
        }
        return settings;
    }

    public boolean isNotificationEnabled() {
        // A null field counts as enabled, so only an explicit false turns notifications off.
        return BooleanUtils.toBooleanDefaultIfNull(this.notificationEnabled, true);
    }

    public boolean isCreditSyncEnabled() {
        return BooleanUtils.toBooleanDefaultIfNull(this.creditSyncEnabled, true);
    }

    public boolean isNotificationRegisterEnabled() {
        // The master switch overrides the specific one: with notificationEnabled false and
        // notificationRegisterEnabled true this returns false.
        if (!isNotificationEnabled()) {
            return false;
        } else {
            return BooleanUtils.toBooleanDefaultIfNull(this.notificationRegisterEnabled, true);
        }
    }

    public boolean isNotificationSecededEnabled() {
        // Same gating as isNotificationRegisterEnabled: the seceded flag is consulted only when
        // the master switch is on.
        if (!isNotificationEnabled()) {
            return false;
        } else {
            return BooleanUtils.toBooleanDefaultIfNull(this.notificationSecededEnabled, true);
        }
    }


    public static boolean validPassword(final String clearPassword) {
        // Null or empty input returns false without matching; String.matches must match the whole
        // string against the current pattern, not just a substring.
        return StringUtils.isEmpty(clearPassword) ? false : clearPassword.matches(getPasswordRegexPattern());
    }

    /**
     * The plain getters below return raw field values with no defaulting, so
     * getNotificationEnabled can return null where isNotificationEnabled returns true.
     */
    public Boolean getPasswordExpireEnabled() {
        return passwordExpireEnabled;
    }

    public Long getPasswordExpireDays() {
        return passwordExpireDays;
    }

    public Boolean getCreditSyncEnabled() {
        return creditSyncEnabled;
    }

    public Boolean getNotificationEnabled() {
        return notificationEnabled;
    }

    public Boolean getNotificationRegisterEnabled() {
        return notificationRegisterEnabled;
    }

    public Boolean getNotificationSecededEnabled() {
        return notificationSecededEnabled;
    }

    public Boolean getCreateAdmin() {
        return createAdmin;
    }

    public Long getKeepSecedeUserInformationDays() {
        return keepSecedeUserInformationDays;
    }

    public void setPasswordExpireEnabled(final Boolean passwordExpireEnabled) {
        this.passwordExpireEnabled = passwordExpireEnabled;
    }

    public void setPasswordExpireDays(final Long passwordExpireDays) {
        this.passwordExpireDays = passwordExpireDays;
    }

    public void setCreditSyncEnabled(final Boolean creditSyncEnabled) {
        this.creditSyncEnabled = creditSyncEnabled;
    }

    public void setNotificationEnabled(final Boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public void setNotificationRegisterEnabled(final Boolean notificationRegisterEnabled) {
        this.notificationRegisterEnabled = notificationRegisterEnabled;
    }

    public void setNotificationSecededEnabled(final Boolean notificationSecededEnabled) {
        this.notificationSecededEnabled = notificationSecededEnabled;
    }

    public void setCreateAdmin(final Boolean createAdmin) {
        this.createAdmin = createAdmin;
    }

    public void setCreateAdminFields(final List<String> createAdminFields) {
        this.createAdminFields = createAdminFields;
    }

    public void setKeepSecedeUserInformationDays(final Long keepSecedeUserInformationDays) {
        this.keepSecedeUserInformationDays = keepSecedeUserInformationDays;
    }
}
