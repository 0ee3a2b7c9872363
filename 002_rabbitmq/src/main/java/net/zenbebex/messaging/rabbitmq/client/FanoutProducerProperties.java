/*
 * Producer properties for publishing to a fanout exchange. The constructor rejects a null exchange
 * or any binding type other than 'fanout', then stores the exchange with an empty routing key, so
 * the factory builds an exchange-based producer.
 */
package net.zenbebex.messaging.rabbitmq.client;

import net.zenbebex.messaging.client.ProducerProperties;
import net.zenbebex.messaging.rabbitmq.Component;
import net.zenbebex.messaging.rabbitmq.ExchangeInfo;

public class FanoutProducerProperties extends ProducerProperties implements Component {
    public FanoutProducerProperties(String name, ExchangeInfo exchangeInfo) {
        super(name);
        if (null == exchangeInfo) {
            throw new IllegalArgumentException("exchangeInfo cannot be null");
        }

        if (!"fanout".equals(exchangeInfo.bindingType())) {
            throw new IllegalArgumentException("Wrong exchange type: " + exchangeInfo.bindingType() + ". The 'fanout' type required.");
        }

        super.put(EXCHANGE_INFO, exchangeInfo);
        super.put(ROUTING_KEY, ""); // empty routing key
    }
}
