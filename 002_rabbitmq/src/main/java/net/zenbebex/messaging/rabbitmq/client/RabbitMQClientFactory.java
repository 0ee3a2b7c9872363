/*
 * Builds producers and consumers from one ConnectionFactory configured by a URI. For each client,
 * it picks a constructor based on whether the properties hold an exchange under EXCHANGE_INFO. The
 * factory keeps no connections of its own.
 */
package net.zenbebex.messaging.rabbitmq.client;

import com.rabbitmq.client.ConnectionFactory;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import net.zenbebex.messaging.Consumer;
import net.zenbebex.messaging.Producer;
import net.zenbebex.messaging.client.ClientFactory;
import net.zenbebex.messaging.client.ConsumerProperties;
import net.zenbebex.messaging.client.ProducerProperties;
import net.zenbebex.messaging.rabbitmq.Component;
import net.zenbebex.messaging.rabbitmq.ExchangeInfo;
import net.zenbebex.messaging.rabbitmq.QueueInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RabbitMQClientFactory implements ClientFactory, Component {
    private static final Logger LOGGER = LoggerFactory.getLogger(RabbitMQClientFactory.class);
    private ConnectionFactory connFactory;

    public RabbitMQClientFactory(String uri) {
        connFactory = new ConnectionFactory();
        try {
            // A malformed URI or a TLS setup failure is rethrown unchecked, so construction fails
            // immediately.
            connFactory.setUri(uri);
        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Producer newProducer(ProducerProperties props) {
        // A value of another type under this key throws ClassCastException here.
        ExchangeInfo exchange = (ExchangeInfo) props.get(EXCHANGE_INFO);
        Producer newProducer;
        // With no exchange, as in DirectProducerProperties, only the routing key is passed, and
        // there it is the queue name. Fanout properties supply an exchange and an empty key
        // instead.
        if (null == exchange) {
            newProducer = new ProducerImpl(props.clientName(), connFactory, (String) props.get(ROUTING_KEY));
        } else {
            newProducer = new ProducerImpl(props.clientName(), connFactory, exchange, (String) props.get(ROUTING_KEY));
        }

        LOGGER.info("Initialized " + newProducer.toString());
        return newProducer;
    }

    @Override
    public Consumer newConsumer(ConsumerProperties props) {
        ExchangeInfo exchange = (ExchangeInfo) props.get(EXCHANGE_INFO);
        Consumer newConsumer;
        // Without an exchange only the queue info and ack mode are passed; with one, the routing
        // key is passed as well.
        if (null == exchange) {
            newConsumer = new ConsumerImpl(props.clientName(), connFactory, (QueueInfo) props.get(QUEUE_INFO), props.isAutoAck());
        } else {
            newConsumer = new ConsumerImpl(props.clientName(), connFactory, exchange, (QueueInfo) props.get(QUEUE_INFO), (String) props.get(ROUTING_KEY), props.isAutoAck());
        }

        LOGGER.info("Initialized " + newConsumer.toString());
        return newConsumer;
    }

    /**
     * Nothing to release, since this class holds only the ConnectionFactory.
     */
    @Override
    public void close() {
    }
}
