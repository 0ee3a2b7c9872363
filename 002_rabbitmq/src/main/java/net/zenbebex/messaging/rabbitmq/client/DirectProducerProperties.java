package net.zenbebex.messaging.rabbitmq.client;

import net.zenbebex.messaging.client.ProducerProperties;
import net.zenbebex.messaging.rabbitmq.Component;

public class DirectProducerProperties extends ProducerProperties implements Component {
    public DirectProducerProperties(String name, String queueName) {
        super(name);
        // EXCHANGE_INFO stays unset, so the factory takes the routing-key-only path.
        super.put(ROUTING_KEY, queueName); // direct-to-queue msgs
    }
}
