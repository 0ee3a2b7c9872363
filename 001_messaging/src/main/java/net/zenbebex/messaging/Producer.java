package net.zenbebex.messaging;

/**
 * Sends messages to a message queue.
 *
 */
public interface Producer {
	/**
	 * @param message Message to send.
	 */
	public void send(Message message);

	/**
	 * Releases the resources of this producer.
	 */
	public void close();
}
