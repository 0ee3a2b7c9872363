/*
 * Builds Kafka-backed producers and consumers by reading settings out of property objects under
 * the shared Component keys. It passes those settings to the producer and consumer implementation
 * constructors.
 */
package net.zenbebex.messaging.kafka.client;

import java.util.Collection;
import java.util.Map;

import net.zenbebex.messaging.Consumer;
import net.zenbebex.messaging.Producer;
import net.zenbebex.messaging.client.ClientFactory;
import net.zenbebex.messaging.client.ConsumerProperties;
import net.zenbebex.messaging.client.ProducerProperties;
import net.zenbebex.messaging.kafka.Component;

public class KafkaClientFactory implements ClientFactory, Component {

    @Override
    public Producer newProducer(final ProducerProperties producerProperties) {
        // The casts are unchecked, so each entry must already be stored with the expected type, as
        // SimpleProducerProperties does for the config map, topic and handler.
        return new ProducerImpl(
                producerProperties.clientName(),
                (Map<String, Object>) producerProperties.get(PRODUCER_PROPERTIES),
                (String) producerProperties.get(TOPIC),
                (OnErrorHandler) producerProperties.get(ON_ERROR));
    }

    @Override
    public Consumer newConsumer(final ConsumerProperties consumerProperties) {
        return new ConsumerImpl(
                consumerProperties.clientName(),
                (Map<String, Object>) consumerProperties.get(CONSUMER_PROPERTIES),
                (Collection<String>) consumerProperties.get(TOPICS));
    }

    /**
     * The factory has no fields, so there is nothing for close to release.
     */
    public void close() {

    }
}
