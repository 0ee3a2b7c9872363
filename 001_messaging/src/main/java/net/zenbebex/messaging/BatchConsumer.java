package net.zenbebex.messaging;

/**
 * Consumer for messages.
 * 
 * Receives and processes batch of messages.
 * 
 */
public interface BatchConsumer<T extends Message> {
	/**
	 * Add message to a current batch
	 * 
	 * @param m message to add
	 */
    public void addToBatch(T m);

    /**
     * Process the current batch of messages.
     */
    public void processBatch();
}
