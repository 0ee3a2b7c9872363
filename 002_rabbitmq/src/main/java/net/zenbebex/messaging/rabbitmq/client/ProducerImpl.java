package net.zenbebex.messaging.rabbitmq.client;

import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.zenbebex.messaging.Message;
import net.zenbebex.messaging.Producer;
import net.zenbebex.messaging.rabbitmq.ExchangeInfo;

/**
 * Publishes each message's body as UTF-8 bytes to one exchange with one routing key.
 */
final class ProducerImpl extends Client implements Producer {
    private final String exchangeName;
    private final String routingKey;

    /**
     * Publishes through the default exchange, so the routing key names the queue.
     */
    ProducerImpl(String name, ConnectionFactory connFactory, String routingKey) {
        this(name, connFactory, new DirectExchangeInfo(), routingKey);
    }

    ProducerImpl(String name, ConnectionFactory connFactory, ExchangeInfo exchangeInfo, String routingKey) {
        super(name, connFactory);
        declareExchange(exchangeInfo);
        this.exchangeName = exchangeInfo.name();
        this.routingKey = routingKey;
    }

    @Override
    public void send(Message message) {
        try {
            channel().basicPublish(exchangeName, routingKey, null, message.body().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close() {
        doClose();
    }
}
