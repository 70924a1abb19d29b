/*
 * Lists the four dormant-customer steps in order: notification, dormant processing, secede
 * notification and secede processing. Each step carries a month threshold read from
 * CustomerSettings once, at class initialization. The order values 10, 20, 30 and 40 follow that
 * sequence.
 */
package io.lanrara.customer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.customer.config.CustomerSettings;

/**
 * 휴면 고객 처리 타입을 정의 한다.
 */
public class DormantNotificationType extends EnumType<DormantNotificationType> {

  public static final DormantNotificationType DORMANT_NOTIFICATION = new DormantNotificationType(10,
      "DORMANT_NOTIFICATION", "Dormant Customer Notification", "휴면 예정 안내", "dormant.notification",
      CustomerSettings.getDormantCustomerNotificationMonths());
  /**
   * Like every constant here, its months come from a static settings call, so the value is
   * captured when the class first loads.
   */
  public static final DormantNotificationType DORMANT_PROCESS = new DormantNotificationType(20,
      "DORMANT_PROCESS", "Dormant Customer Process", "휴면 처리", "dormant.process",
      CustomerSettings.getDormantCustomerProcessMonths());
  public static final DormantNotificationType SECEDE_NOTIFICATION = new DormantNotificationType(30,
      "SECEDE_NOTIFICATION", "Dormant Customer Secede Notification", "휴면 탈퇴 안내", "secede.notification",
      CustomerSettings.getDormantCustomerSecedeNotificationMonths());
  public static final DormantNotificationType SECEDE_PROCESS = new DormantNotificationType(40,
      "SECEDE_PROCESS", "Dormant Customer Secede Process", "휴면 탈퇴", "secede.process",
      CustomerSettings.getDormantCustomerSecedeProcessMonths());

  /**
   * Public and non-final, so code holding a shared constant can change the threshold seen by every
   * user of that constant.
   */
  public Long months;

  /**
   * months may be any Long the settings return, including null, because nothing is checked here.
   */
  public DormantNotificationType(int order, String key, String value, String description, String messageKey, Long months) {
    super(order, key, value, description, messageKey);
    this.months = months;
  }

  private DormantNotificationType() {
  }

  public Long getMonths() {
    return months;
  }
}
