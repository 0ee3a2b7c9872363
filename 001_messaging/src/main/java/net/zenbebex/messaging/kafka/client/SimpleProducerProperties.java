/*
 * Builds properties for a named producer. It rejects blank servers or topics, then stores the
 * topic, a Kafka producer config map with string serializers, and an optional error handler, each
 * under the shared keys.
 */
package net.zenbebex.messaging.kafka.client;

import java.util.HashMap;
import java.util.Map;

import net.zenbebex.messaging.client.ProducerProperties;
import net.zenbebex.messaging.kafka.Component;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;

public class SimpleProducerProperties extends ProducerProperties implements Component {
    public SimpleProducerProperties(
            final String producerName,
            final String servers,
            final String topic) {
        // Passes a null handler, so no ON_ERROR entry is stored.
        this(producerName, servers, topic, null);
    }

    public SimpleProducerProperties(
            final String producerName,
            final String servers,
            final String topic,
            final OnErrorHandler errorHandler) {
        super(producerName);

        // The trim check rejects whitespace-only input such as "  ", not just empty strings.
        if (null == servers || servers.trim().length() == 0) {
            throw new IllegalArgumentException("servers cannot be null or left blank");
        }

        if (null == topic || topic.trim().length() == 0) {
            throw new IllegalArgumentException("topic cannot be null or left blank");
        }

        super.put(TOPIC, topic);

        Map<String, Object> props = new HashMap<>();

        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, servers);
        props.put(ProducerConfig.CLIENT_ID_CONFIG, producerName);
        // Each write waits for all in-sync replicas to acknowledge it, and with retries set to 0
        // the client does not resend a failed send.
        props.put(ProducerConfig.ACKS_CONFIG, "all");
        props.put(ProducerConfig.RETRIES_CONFIG, 0);
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);

        super.put(PRODUCER_PROPERTIES, props);

        if (null != errorHandler) {
            super.put(ON_ERROR, errorHandler);
        }
    }
}
