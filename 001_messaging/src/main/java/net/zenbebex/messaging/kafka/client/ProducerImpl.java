package net.zenbebex.messaging.kafka.client;

import java.util.Map;

import net.zenbebex.messaging.Message;
import net.zenbebex.messaging.Producer;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.slf4j.LoggerFactory;

/**
 * Sends each message to one topic, its title as the record key and its body as the value. Failed
 * sends go to the error handler, or to the log when there is none.
 */
class ProducerImpl implements Producer {
    private final String name;
    private final String topic;
    private final OnErrorHandler onError;
    private final KafkaProducer<String, String> producer;

    ProducerImpl(String name, Map<String, Object> props, String topic, OnErrorHandler onError) {
        this.name = name;
        this.topic = topic;
        this.onError = onError;
        this.producer = new KafkaProducer<>(props);
    }

    @Override
    public void send(Message message) {
        producer.send(new ProducerRecord<>(topic, message.title(), message.body()), (metadata, ex) -> {
            if (null == ex) {
                return;
            }

            if (null != onError) {
                onError.handle(topic, message, ex);
            } else {
                LoggerFactory.getLogger(ProducerImpl.class).error("'" + name + "' failed to send to " + topic, ex);
            }
        });
    }

    /**
     * Sends what is buffered, then closes the producer.
     */
    @Override
    public void close() {
        producer.flush();
        producer.close();
    }
}
