// Stand-in for the platform's EVENT service (notifications by e-mail, KakaoTalk, ... from templates), which this
// customer service reaches remotely. Nothing is sent: each notification is recorded in memory and logged.
// Tests read what was recorded with getRecorded() and reset it with clear().
package io.lanrara.stubs;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.user.domain.User;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.notification.service.type.NotificationTemplateType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RecordingEventClientService implements EventClientService {

    private static final Logger log = LoggerFactory.getLogger(RecordingEventClientService.class);

    /** One notification as it was asked for. */
    public record RecordedNotification(String userId, String loginName, NotificationTemplateType templateType,
                                       Locale locale, Map<String, Object> variables,
                                       List<NotificationType> notificationTypes, LocalDateTime recordedAt) {
    }

    private final List<RecordedNotification> recorded = new CopyOnWriteArrayList<>();

    @Override
    public boolean sendMessage(User user, NotificationTemplateType templateType, Locale locale,
                               Map<String, ?> variables, NotificationType[] notificationTypes) {
        RecordedNotification notification = new RecordedNotification(user.getId(), user.getLoginName(), templateType, locale,
                variables == null ? Map.of() : new HashMap<>(variables),
                List.copyOf(Arrays.asList(notificationTypes)), LocalDateTime.now());
        this.recorded.add(notification);
        log.info("stub event service: notification {} to user {} ({}) on {}", templateType, notification.userId(),
                notification.loginName(), notification.notificationTypes());
        return true;
    }

    /** The notifications recorded so far, oldest first. */
    public List<RecordedNotification> getRecorded() {
        return new ArrayList<>(this.recorded);
    }

    public void clear() {
        this.recorded.clear();
    }
}
