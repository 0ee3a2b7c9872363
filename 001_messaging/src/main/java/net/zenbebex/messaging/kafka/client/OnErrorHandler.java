/*
 * Callback type stored under ON_ERROR, taking the topic, message and exception.
 */
package net.zenbebex.messaging.kafka.client;

import net.zenbebex.messaging.Message;

public interface OnErrorHandler {
    void handle(String topic, Message message, Exception e);
}
