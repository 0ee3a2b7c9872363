package net.zenbebex.messaging;

/**
 * Reads messages from a message queue.
 *
 */
public interface Consumer {
	/**
	 * Hands the messages read to the batch consumer and asks it to process them.
	 * 
	 * @param batchConsumer receiver of the messages
	 */
	public void consume(BatchConsumer<Message> batchConsumer);

	/**
	 * Releases the resources of this consumer.
	 */
	public void close();
}
