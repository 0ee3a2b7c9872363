/*
 * Shared string keys used to look up client properties and message headers by the classes
 * implementing this interface.
 */
package net.zenbebex.messaging.rabbitmq;

public interface Component {
    String EXCHANGE_INFO = "exchangeInfo";
    String QUEUE_INFO = "queueInfo";
    String ROUTING_KEY = "routingKey";
    String AUTO_ACK = "autoAck";
    String CONNECTION_FACTORY = "connFactory";
    String EXCHANGE_NAME = "exchangeName";
    String DELIVERY_TAG = "deliveryTag";
    String IS_REDELIVERY = "isRedelivery";
}
