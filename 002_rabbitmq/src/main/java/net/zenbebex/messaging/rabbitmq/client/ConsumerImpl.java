package net.zenbebex.messaging.rabbitmq.client;

import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.io.IOException;

import net.zenbebex.messaging.BatchConsumer;
import net.zenbebex.messaging.Consumer;
import net.zenbebex.messaging.Message;
import net.zenbebex.messaging.rabbitmq.ExchangeInfo;
import net.zenbebex.messaging.rabbitmq.QueueInfo;

/**
 * Takes what waits on one queue as a batch. Unless autoAck is set, the batch is acknowledged only
 * after it was processed, so an unprocessed batch comes back once this consumer is closed.
 */
final class ConsumerImpl extends Client implements Consumer {
    private final String queueName;
    private final boolean autoAck;

    ConsumerImpl(String name, ConnectionFactory connFactory, QueueInfo queueInfo, boolean autoAck) {
        super(name, connFactory);
        declareQueue(queueInfo);
        this.queueName = queueInfo.name();
        this.autoAck = autoAck;
    }

    /**
     * Also declares the exchange and binds the queue to it with the routing key.
     */
    ConsumerImpl(String name, ConnectionFactory connFactory, ExchangeInfo exchangeInfo, QueueInfo queueInfo, String routingKey, boolean autoAck) {
        this(name, connFactory, queueInfo, autoAck);
        declareExchange(exchangeInfo);
        bind(exchangeInfo.name(), queueInfo.name(), routingKey);
    }

    @Override
    public void consume(BatchConsumer<Message> batchConsumer) {
        try {
            GetResponse response;
            GetResponse last = null;
            while (null != (response = channel().basicGet(queueName, autoAck))) {
                batchConsumer.addToBatch(new RabbitMQMessage(response.getEnvelope(), response.getProps(), response.getBody()));
                last = response;
            }

            if (null == last) {
                return;
            }

            batchConsumer.processBatch();
            if (!autoAck) {
                // Acknowledges every delivery up to and including the last one.
                channel().basicAck(last.getEnvelope().getDeliveryTag(), true);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close() {
        doClose();
    }
}
