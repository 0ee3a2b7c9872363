package net.zenbebex.messaging.rabbitmq.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.zenbebex.messaging.BatchConsumer;
import net.zenbebex.messaging.Consumer;
import net.zenbebex.messaging.Message;
import net.zenbebex.messaging.Producer;
import net.zenbebex.messaging.client.ConsumerProperties;
import net.zenbebex.messaging.rabbitmq.Component;
import net.zenbebex.messaging.rabbitmq.ExchangeInfo;
import net.zenbebex.messaging.rabbitmq.QueueInfo;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the factory's producers and consumers against the RabbitMQ server named by the system
 * property rabbitmq.uri.
 */
class RabbitMQClientFactoryTest implements Component {
    private static final String URI = System.getProperty("rabbitmq.uri", "amqp://guest:guest@localhost:5672");
    private static final String RUN = UUID.randomUUID().toString();
    private static final List<String> queues = new ArrayList<>();
    private static final List<String> exchanges = new ArrayList<>();
    private final RabbitMQClientFactory factory = new RabbitMQClientFactory(URI);

    static class Batch implements BatchConsumer<Message> {
        final List<Message> added = new ArrayList<>();
        final boolean fail;

        Batch(boolean fail) {
            this.fail = fail;
        }

        public void addToBatch(Message m) {
            added.add(m);
        }

        public void processBatch() {
            if (fail) {
                throw new IllegalStateException("batch failed");
            }
        }
    }

    private static String queue(String name) {
        queues.add(name + "-" + RUN);
        return name + "-" + RUN;
    }

    private static String exchange(String name) {
        exchanges.add(name + "-" + RUN);
        return name + "-" + RUN;
    }

    private Consumer consumer(String queue, ExchangeInfo exchange, Object autoAck) {
        ConsumerProperties props = new ConsumerProperties("consumer");
        props.put(QUEUE_INFO, new QueueInfo(queue));
        props.put(EXCHANGE_INFO, exchange);
        props.put(ROUTING_KEY, "");
        props.put(AUTO_ACK, autoAck);
        return factory.newConsumer(props);
    }

    /**
     * Consumes until the batch holds the count of messages or two seconds have passed; a failing
     * batch's exception is swallowed.
     */
    private static Batch consume(Consumer consumer, Batch batch, int count) throws InterruptedException {
        for (int i = 0; i < 20 && batch.added.size() < count; i++) {
            try {
                consumer.consume(batch);
            } catch (IllegalStateException ex) {
            }
            Thread.sleep(100);
        }
        consumer.close();
        return batch;
    }

    private void send(Producer producer, String... bodies) {
        for (String body : bodies) {
            producer.send(new RabbitMQMessage(body));
        }
        producer.close();
    }

    @AfterAll
    static void deleteQueuesAndExchanges() throws Exception {
        ConnectionFactory connFactory = new ConnectionFactory();
        connFactory.setUri(URI);
        try (Connection conn = connFactory.newConnection(); Channel channel = conn.createChannel()) {
            for (String queue : queues) {
                channel.queueDelete(queue);
            }
            for (String exchange : exchanges) {
                channel.exchangeDelete(exchange);
            }
        }
    }

    @Test
    void sendsDirectToAQueue() throws Exception {
        String queue = queue("direct");
        Consumer consumer = consumer(queue, null, null);
        send(factory.newProducer(new DirectProducerProperties("producer", queue)), "one", "two");

        Batch batch = consume(consumer, new Batch(false), 2);
        assertEquals(2, batch.added.size());
        assertEquals("two", batch.added.get(1).body());
        assertEquals("", batch.added.get(1).header(EXCHANGE_NAME));
        assertEquals(queue, batch.added.get(1).header(ROUTING_KEY));

        assertThrows(RuntimeException.class, () -> new RabbitMQClientFactory("not a uri"));
    }

    @Test
    void fanoutGivesEveryConsumerItsOwnCopy() throws Exception {
        FanoutExchangeInfo exchange = new FanoutExchangeInfo(exchange("fanout"));
        Consumer first = consumer(queue("fanout-first"), exchange, null);
        Consumer second = consumer(queue("fanout-second"), exchange, null);
        send(factory.newProducer(new FanoutProducerProperties("producer", exchange)), "news");

        for (Consumer consumer : List.of(first, second)) {
            Batch batch = consume(consumer, new Batch(false), 1);
            assertEquals(1, batch.added.size());
            assertEquals("news", batch.added.get(0).body());
            assertEquals(exchange.name(), batch.added.get(0).header(EXCHANGE_NAME));
        }
    }

    @Test
    void acknowledgesOnlyProcessedBatchesUnlessAutoAck() throws Exception {
        String queue = queue("ack");
        Consumer consumer = consumer(queue, null, null);
        send(factory.newProducer(new DirectProducerProperties("producer", queue)), "one", "two");
        Batch failed = consume(consumer, new Batch(true), 2);
        assertEquals("false", failed.added.get(0).header(IS_REDELIVERY));

        Batch redelivered = consume(consumer(queue, null, null), new Batch(false), 2);
        assertEquals(2, redelivered.added.size());
        assertEquals("true", redelivered.added.get(0).header(IS_REDELIVERY));
        assertEquals(0, consume(consumer(queue, null, null), new Batch(false), 1).added.size());

        send(factory.newProducer(new DirectProducerProperties("producer", queue)), "three");
        assertEquals(1, consume(consumer(queue, null, Boolean.TRUE), new Batch(true), 1).added.size());
        assertEquals(0, consume(consumer(queue, null, null), new Batch(false), 1).added.size());
    }

    @Test
    void refusalsThrowIllegalArgumentException() {
        String queue = queue("refused");
        consumer(queue, null, null).close();
        ConsumerProperties transientQueue = new ConsumerProperties("consumer");
        transientQueue.put(QUEUE_INFO, new QueueInfo(queue).isDurable(false));
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> factory.newConsumer(transientQueue));
        assertTrue(ex.getMessage().contains("durable"), ex.getMessage());

        FanoutExchangeInfo exchange = new FanoutExchangeInfo(exchange("refused"));
        factory.newProducer(new FanoutProducerProperties("producer", exchange)).close();
        ex = assertThrows(IllegalArgumentException.class, () -> factory.newProducer(new FanoutProducerProperties("producer", exchange.isDurable(false))));
        assertTrue(ex.getMessage().contains("durable"), ex.getMessage());

        assertThrows(IllegalArgumentException.class, () -> consumer(queue, new DirectExchangeInfo(), null));
    }

    @Test
    void clientOnASharedConnectionHasAChannelAndLeavesTheConnectionOpen() throws Exception {
        ConnectionFactory connFactory = new ConnectionFactory();
        connFactory.setUri(URI);
        try (Connection conn = connFactory.newConnection()) {
            Client client = new Client("shared", conn) {
            };
            assertTrue(client.channel().isOpen());
            client.doClose();
            assertTrue(conn.isOpen());
        }
    }
}
