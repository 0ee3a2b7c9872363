package net.zenbebex.messaging.kafka.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.zenbebex.messaging.BatchConsumer;
import net.zenbebex.messaging.Consumer;
import net.zenbebex.messaging.Message;
import net.zenbebex.messaging.Producer;
import net.zenbebex.messaging.client.ConsumerProperties;
import net.zenbebex.messaging.kafka.Component;
import net.zenbebex.messaging.kafka.OffsetMode;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.errors.RecordTooLargeException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;

/**
 * Runs the factory's producers and consumers against an embedded KRaft broker.
 */
class KafkaClientFactoryTest {
    private static EmbeddedKafkaKraftBroker broker;
    private final KafkaClientFactory factory = new KafkaClientFactory();

    record Text(String title, String body) implements Message {
        public String header(String name) {
            return null;
        }

        public String id() {
            return null;
        }

        public String group() {
            return null;
        }
    }

    @BeforeAll
    static void startBroker() {
        broker = new EmbeddedKafkaKraftBroker(1, 1, "orders", "large");
        broker.afterPropertiesSet();
    }

    @AfterAll
    static void stopBroker() {
        broker.destroy();
    }

    @Test
    void sendsAndConsumesInBatches() {
        Producer producer = factory.newProducer(new SimpleProducerProperties("producer", broker.getBrokersAsString(), "orders"));
        producer.send(new Text("first", "one"));
        producer.send(new Text("second", "two"));
        producer.close();

        ConsumerProperties props = new ConsumerProperties("consumer");
        props.put(Component.CONSUMER_PROPERTIES, Map.<String, Object>of(
                ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, broker.getBrokersAsString(),
                ConsumerConfig.GROUP_ID_CONFIG, "readers",
                ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, OffsetMode.EARLIEST.asString()));
        props.put(Component.TOPICS, List.of("orders"));
        Consumer consumer = factory.newConsumer(props);

        List<Message> received = new ArrayList<>();
        List<Integer> batchSizes = new ArrayList<>();
        BatchConsumer<Message> batchConsumer = new BatchConsumer<>() {
            public void addToBatch(Message m) {
                received.add(m);
            }

            public void processBatch() {
                batchSizes.add(received.size());
            }
        };
        for (int i = 0; i < 30 && received.size() < 2; i++) {
            consumer.consume(batchConsumer);
        }
        consumer.close();

        assertEquals(2, received.size());
        // No batch is processed for a poll that got nothing.
        assertTrue(batchSizes.get(0) > 0);
        assertEquals(2, batchSizes.get(batchSizes.size() - 1));
        Message second = received.get(1);
        assertEquals("second", second.title());
        assertEquals("two", second.body());
        assertEquals("orders", second.group());
        assertEquals("0", second.header("partition"));
        assertEquals("1", second.header("offset"));
        assertEquals("0_1", second.id());
        assertEquals("one", received.get(0).body());
    }

    @Test
    void handsFailedSendsToTheErrorHandler() throws Exception {
        CompletableFuture<Object[]> failure = new CompletableFuture<>();
        Producer producer = factory.newProducer(new SimpleProducerProperties("producer", broker.getBrokersAsString(), "large",
                (topic, message, e) -> failure.complete(new Object[] { topic, message, e })));
        Message tooLarge = new Text("big", "x".repeat(2 * 1024 * 1024));
        producer.send(tooLarge);
        producer.close();

        Object[] handled = failure.get(10, TimeUnit.SECONDS);
        assertEquals("large", handled[0]);
        assertSame(tooLarge, handled[1]);
        assertInstanceOf(RecordTooLargeException.class, handled[2]);
    }

    @Test
    void rejectsBlankServersAndTopic() {
        assertThrows(IllegalArgumentException.class, () -> new SimpleProducerProperties("producer", " ", "orders"));
        assertThrows(IllegalArgumentException.class, () -> new SimpleProducerProperties("producer", "localhost:9092", ""));
    }
}
