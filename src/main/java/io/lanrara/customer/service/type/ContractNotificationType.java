/*
 * Defines the two contract-notice kinds, each carrying a month count and an alias read from
 * CustomerSettings when the class initializes.
 */
package io.lanrara.customer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.customer.config.CustomerSettings;

public class ContractNotificationType  extends EnumType<ContractNotificationType> {

  /**
   * Both constants use order 10, and their months and alias are read once here, so later changes
   * to the settings are not reflected in them.
   */
  public static final ContractNotificationType MARKETING_NOTIFICATION = new ContractNotificationType(10,
      "MARKETING_NOTIFICATION", "Marketing Agreement Notification", "마케팅 수신 동의 안내", "marketing.notification",
      CustomerSettings.getMarketingAgreementNotificationMonths(), CustomerSettings.getMarketingAgreementAlias());

  public static final ContractNotificationType PRIVACY_NOTIFICATION = new ContractNotificationType(10,
      "PRIVACY_NOTIFICATION", "Privacy Agreement Notification", "개인정보 이용 동의 안내", "privacy.notification",
      CustomerSettings.getPrivacyAgreementNotificationMonths(), CustomerSettings.getPrivacyAgreementAlias());

  /**
   * Public and non-final, so callers can read or overwrite these fields directly as well as
   * through the getters.
   */
  public Long months;
  public String alias;

  public ContractNotificationType(int order, String key, String value, String description, String messageKey, Long months, String alias) {
    super(order, key, value, description, messageKey);
    this.months = months;
    this.alias = alias;
  }

  private ContractNotificationType() {
  }

  public Long getMonths() {
    return months;
  }

  public String getAlias() {
    return alias;
  }
}
