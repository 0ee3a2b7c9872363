/*
 * Shared string keys under which Kafka client settings are stored in, and read back from, property
 * objects.
 */
package net.zenbebex.messaging.kafka;

public interface Component {
    String TOPIC = "topic";
    String KEY = "key";
    String VALUE = "value";
    String PRODUCER_PROPERTIES = "producerProps";
    String ON_ERROR = "onError";
    String TOPICS = "topics";
    String CONSUMER_PROPERTIES = "consumerProperties";
}
