/*
 * Checks that a customer update made through the direct client is published to the embedded Kafka
 * topic and does not change T_USER. The test registers a user, changes its e-mail address, polls
 * the topic until a record naming that user's id arrives, and then reads the stored address back
 * through JDBC.
 */
package io.lanrara.endpoint.customer;

import static org.assertj.core.api.Assertions.assertThat;

import io.lanrara.CustomerTestSupport;
import io.lanrara.customer.data.CustomerUpdateForm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.TestPropertySource;

/**
 * With platform.config.provider.kafka on, CustomerListener sends the changed user as JSON to the topic user-data
 * (embedded broker) instead of writing T_USER. Own Spring context: it runs after the classes sharing the common one
 * (the platform's static helpers follow the last context started).
 */
@Order(Integer.MAX_VALUE)
@EmbeddedKafka(partitions = 1, topics = "user-data", bootstrapServersProperty = "spring.kafka.bootstrap-servers")
@TestPropertySource(properties = "platform.config.provider.kafka=true")
class CustomerListenerKafkaTest extends CustomerTestSupport {

    @Autowired
    CustomerDirectService client;

    @Autowired
    EmbeddedKafkaBroker broker;

    @Test
    void updateIsSentToKafkaInsteadOfWrittenToUserData() {
        String loginName = uniqueLoginName();
        String id = register(loginName);
        var update = new CustomerUpdateForm();
        update.setId(id);
        update.setEmailAddress(loginName + "@kafka.example.com");
        assertThat(client.modifyCustomer(update).getData()).isTrue();

        List<String> messages = new ArrayList<>();
        // KafkaTestUtils.consumerProps sets auto.offset.reset to earliest, so the record sent by
        // modifyCustomer before this subscription is still read; consumeFromAnEmbeddedTopic also
        // waits for the partition to be assigned.
        try (var consumer = new KafkaConsumer<Integer, String>(KafkaTestUtils.consumerProps("user-data-test", "false", broker))) {
            broker.consumeFromAnEmbeddedTopic(consumer, "user-data");
            // The wait lasts at most about 10 seconds, in 500 ms polls, and ends as soon as one
            // matching record is found, so a missing message fails the assertion below rather than
            // hanging the build.
            long until = System.currentTimeMillis() + 10_000;
            while (messages.isEmpty() && System.currentTimeMillis() < until) {
                for (ConsumerRecord<Integer, String> record : consumer.poll(Duration.ofMillis(500))) {
                    // Only records containing this user's id are counted, so other messages on the
                    // topic do not affect the check.
                    if (record.value().contains(id)) messages.add(record.value());
                }
            }
        }
        // Zero matches fail here. More than one match can only come from a single poll batch,
        // because the loop stops after the first poll that finds one.
        assertThat(messages).singleElement().satisfies(json -> assertThat(json)
                .contains("\"action\":\"UPDATE\"", "\"loginName\":\"" + loginName + "\"", loginName + "@kafka.example.com"));
        // The column must still hold the address from before the update, not the new
        // kafka.example.com address; the new one here would mean the listener also wrote the
        // table.
        assertThat(jdbc().queryForObject("SELECT EMAIL_ADDRESS FROM T_USER WHERE USER_ID = ?", String.class, id))
                .isEqualTo(loginName + "@example.com");
    }
}
