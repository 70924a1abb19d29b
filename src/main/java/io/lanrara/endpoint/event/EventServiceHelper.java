package io.lanrara.endpoint.event;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.user.domain.User;
import io.lanrara.notification.service.type.NotificationTemplateType;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the {@link EventClientService} bean for sending notifications to users.
 */
public class EventServiceHelper {

    private static final Logger log = LoggerFactory.getLogger(EventServiceHelper.class);

    /**
     * Looked up on every call rather than held in a field, so the static helper needs no
     * injection.
     */
    private static EventClientService getEventClientService() {
        return ApplicationContextHolder.getBean(EventClientService.class);
    }

    /**
     * Sends the notification of the template type to the user.
     *
     * @param user              receiver; nothing is sent when null
     * @param templateType      the moment the template is for
     * @param locale            language of the template; null for the default
     * @param variables         values the template refers to
     * @param notificationTypes channels to send on; nothing is sent when empty
     * @return whether the request was accepted
     */
    public static boolean sendMessage(User user, NotificationTemplateType templateType, Locale locale,
                                      Map<String, ?> variables, NotificationType[] notificationTypes) {
        // A null template type is refused as well, although the parameter docs name only the
        // receiver and channels. The warning then logs null as the template.
        if (user == null || templateType == null || ArrayUtils.isEmpty(notificationTypes)) {
            log.warn("notification {} not sent: no receiver or no notification type", templateType);
            return false;
        }
        // The bean lookup sits inside the try too, so any Exception becomes false plus an error
        // log and never reaches the caller.
        try {
            return getEventClientService().sendMessage(user, templateType, locale, variables, notificationTypes);
        } catch (Exception e) {
            // The user is non-null past the check above, so its id can be logged.
            log.error("notification {} to user {} failed", templateType, user.getId(), e);
            return false;
        }
    }
}
