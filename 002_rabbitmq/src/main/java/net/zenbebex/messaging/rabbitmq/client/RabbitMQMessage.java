package net.zenbebex.messaging.rabbitmq.client;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;

import java.nio.charset.StandardCharsets;

import net.zenbebex.messaging.Message;
import net.zenbebex.messaging.rabbitmq.Component;

/**
 * The body is kept both as bytes and as UTF-8 text. bodyAsBytes() returns the stored array itself,
 * not a copy.
 */
public class RabbitMQMessage implements Message, Component {
    private final byte[] body;
    private final String bodyAsString;
    private String exchangeName = null;
    private String routingKey = null;
    private String deliveryTag = null;
    private boolean isRedelivered = false;

    RabbitMQMessage(Envelope envelope, AMQP.BasicProperties props, byte[] body) {
        exchangeName = envelope.getExchange();
        routingKey = envelope.getRoutingKey();
        isRedelivered = envelope.isRedeliver();
        deliveryTag = Long.toString(envelope.getDeliveryTag());
        this.body = body;
        // Bytes that are not valid UTF-8 are replaced, not rejected.
        bodyAsString = new String(this.body, StandardCharsets.UTF_8);
    }

    /**
     * For outgoing messages the envelope fields stay null and isRedelivered stays false. A null
     * body throws NullPointerException.
     */
    public RabbitMQMessage(String body) {
        bodyAsString = body;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String header(String name) {
        // A null name throws NullPointerException from the string switch. Unknown names, including
        // DELIVERY_TAG, return null.
        switch (name) {
            case EXCHANGE_NAME: {
                return exchangeName;
            }

            case ROUTING_KEY: {
                return routingKey;
            }

            case IS_REDELIVERY: {
                return Boolean.toString(isRedelivered);
            }
        }

        return null;
    }

    @Override
    public String body() {
        return bodyAsString;
    }

    public byte[] bodyAsBytes() {
        return body;
    }

    /**
     * @return Delivery tag, {@code null} for an outgoing message.
     */
    @Override
    public String id() {
        return deliveryTag;
    }

    /**
     * @return Exchange name, {@code null} for an outgoing message.
     */
    @Override
    public String group() {
        return exchangeName;
    }

    /**
     * @return Routing key, {@code null} for an outgoing message.
     */
    @Override
    public String title() {
        return routingKey;
    }
}
