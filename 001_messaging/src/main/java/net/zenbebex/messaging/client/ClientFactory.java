package net.zenbebex.messaging.client;

import net.zenbebex.messaging.Consumer;
import net.zenbebex.messaging.Producer;

/**
 * Creates producers and consumers of one message queue system.
 *
 */
public interface ClientFactory {
	public Producer newProducer(ProducerProperties producerProperties);

	public Consumer newConsumer(ConsumerProperties consumerProperties);

	public void close();
}
