package net.zenbebex.messaging;

/**
 * Abstraction for message queue message.
 *
 */
public interface Message {
	/**
	 * @param name Name of the header
	 * @return Value of the header, {@code null} if header is missing
	 */
	public String header(String name);
	/**
	 * @return Message id.
	 */
	public String id();
	
	/**
	 * @return Message group.
	 */
	public String group();
	
	/**
	 * @return Title.
	 */
    public String title();
	
    /**
     * @return Message body.
     */
    public String body();
    
}
