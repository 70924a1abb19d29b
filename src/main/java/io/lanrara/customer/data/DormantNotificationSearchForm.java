/*
 * Search form whose only filter is the dormant notification type. Paging, sort and operator come
 * from FieldsSearchForm, which is typed to this class so that its withXxx methods return this
 * form.
 */
package io.lanrara.customer.data;

import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.customer.service.type.DormantNotificationType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class DormantNotificationSearchForm extends FieldsSearchForm<DormantNotificationSearchForm> {
    protected DormantNotificationType dormantNotificationType;
}
