/*
 * Exchange info left at the base defaults: empty name, 'direct' type, durable.
 */
package net.zenbebex.messaging.rabbitmq.client;

import net.zenbebex.messaging.rabbitmq.ExchangeInfo;

final class DirectExchangeInfo extends ExchangeInfo {
}
