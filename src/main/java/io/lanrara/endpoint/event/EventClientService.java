package io.lanrara.endpoint.event;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.user.domain.User;
import io.lanrara.notification.service.type.NotificationTemplateType;

import java.util.Locale;
import java.util.Map;

/**
 * Client of the event service of the platform, which sends notifications (e-mail, KakaoTalk, ...) from templates.
 */
public interface EventClientService {

    /**
     * Asks for the notification of the template type to be sent to the user on each of the notification types.
     *
     * @return whether the request was accepted
     */
    boolean sendMessage(User user, NotificationTemplateType templateType, Locale locale,
                        Map<String, ?> variables, NotificationType[] notificationTypes);
}
