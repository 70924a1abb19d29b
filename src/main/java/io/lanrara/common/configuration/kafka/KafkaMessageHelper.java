package io.lanrara.common.configuration.kafka;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Component;

/**
 * Sends messages to Kafka as JSON text. Off unless {@code platform.config.provider.kafka} is true; when on it sends
 * with the KafkaTemplate of the context (Spring Boot builds it from the {@code spring.kafka.*} settings).
 */
@Component
public class KafkaMessageHelper {

    private static final Logger log = LoggerFactory.getLogger(KafkaMessageHelper.class);

    /**
     * The last helper built; the static methods read it, so Kafka counts as off before the bean
     * exists.
     */
    private static volatile KafkaMessageHelper instance;

    private final boolean enabled;
    private final ObjectProvider<KafkaTemplate<Object, Object>> kafkaTemplate;
    private final ObjectProvider<ObjectMapper> objectMapper;

    public KafkaMessageHelper(@Value("${platform.config.provider.kafka:false}") boolean enabled,
                              ObjectProvider<KafkaTemplate<Object, Object>> kafkaTemplate,
                              ObjectProvider<ObjectMapper> objectMapper) {
        this.enabled = enabled;
        this.kafkaTemplate = kafkaTemplate;
        this.objectMapper = objectMapper;
        // Published in the constructor so static callers can reach the bean without injecting it.
        register(this);
    }

    private static void register(KafkaMessageHelper helper) {
        instance = helper;
    }

    /**
     * True when the setting turns Kafka on and a KafkaTemplate is available.
     */
    public static boolean isKafkaEnabled() {
        KafkaMessageHelper helper = instance;
        // The template is looked up on each call, since it is absent when no Kafka settings are
        // configured.
        return helper != null && helper.enabled && helper.kafkaTemplate.getIfAvailable() != null;
    }

    /**
     * Sends the payload written as JSON to the topic. Returns false when Kafka is off or the payload cannot be written.
     */
    public static boolean sendMessageToJson(String topic, Object payload) {
        if (!isKafkaEnabled()) {
            log.info("Kafka is off; message to {} not sent", topic);
            return false;
        }
        KafkaMessageHelper helper = instance;
        String json;
        try {
            // Without an ObjectMapper bean, a plain mapper is used, without the modules or
            // settings of the context.
            json = helper.objectMapper.getIfAvailable(ObjectMapper::new).writeValueAsString(payload);
        } catch (JsonProcessingException e) {
            log.error("Cannot write the message to {} as JSON", topic, e);
            return false;
        }
        // The send is asynchronous: true means the message was handed to the template, not that it
        // was delivered. A failed send is only logged.
        helper.kafkaTemplate.getObject().send(topic, json).whenComplete((result, error) -> {
            if (error != null) {
                log.error("Sending the message to {} failed", topic, error);
            } else {
                // Logs the whole JSON payload at debug level.
                log.debug("Message sent to {}: {}", topic, json);
            }
        });
        return true;
    }
}
