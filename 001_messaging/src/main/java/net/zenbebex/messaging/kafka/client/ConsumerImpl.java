package net.zenbebex.messaging.kafka.client;

import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.zenbebex.messaging.BatchConsumer;
import net.zenbebex.messaging.Consumer;
import net.zenbebex.messaging.Message;
import net.zenbebex.messaging.kafka.KafkaMessage;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.LoggerFactory;

/**
 * Reads string records of the given topics in batches, committing the offsets after each batch.
 */
class ConsumerImpl implements Consumer {
    private static final Duration POLL_TIMEOUT = Duration.ofSeconds(1);
    private final KafkaConsumer<String, String> consumer;

    ConsumerImpl(String name, Map<String, Object> props, Collection<String> topics) {
        // A copy, so the caller's settings are left as they were.
        Map<String, Object> consumerProps = new HashMap<>(props);
        consumerProps.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        consumerProps.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);

        this.consumer = new KafkaConsumer<>(consumerProps);
        this.consumer.subscribe(topics);
        LoggerFactory.getLogger(ConsumerImpl.class).info("'" + name + "' subscribed to " + topics);
    }

    /**
     * Polls once, waiting up to a second. The batch is processed only when records came, and the
     * offsets are committed after it.
     */
    @Override
    public void consume(BatchConsumer<Message> batchConsumer) {
        ConsumerRecords<String, String> records = consumer.poll(POLL_TIMEOUT);
        for (ConsumerRecord<String, String> record : records) {
            batchConsumer.addToBatch(new KafkaMessage(record));
        }

        if (!records.isEmpty()) {
            batchConsumer.processBatch();
        }

        consumer.commitSync();
    }

    @Override
    public void close() {
        consumer.close();
    }
}
