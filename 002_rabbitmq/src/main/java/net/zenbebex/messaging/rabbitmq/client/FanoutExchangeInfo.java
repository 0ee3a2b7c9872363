package net.zenbebex.messaging.rabbitmq.client;

import net.zenbebex.messaging.rabbitmq.ExchangeInfo;

/*
Exchange info with the 'fanout' binding type.
 */
public final class FanoutExchangeInfo extends ExchangeInfo {
    /**
     * A null name throws IllegalArgumentException from the base setter.
     */
    public FanoutExchangeInfo(String name) {
        super.name(name);
        super.bindingType("fanout");
    }
}
