package net.zenbebex.messaging.kafka;

/**
 * Mode for Kafka's auto.offset.reset configuration parameter.
 * Where to read messages if there is no offset.
 *
 */
public enum OffsetMode {

	/**
	 * Read messages from the beginning.
	 */
	EARLIEST("earliest"),
	
	/**
	 * Ignore all the messages in the queue.
	 */
	LATEST("latest"),
	;
	
	/**
	 * Holds the exact lowercase value written to auto.offset.reset; the constant's name itself is
	 * never used.
	 */
	private final String value;
	
	OffsetMode(String value) {
		this.value = value;
	}
	
	/**
	 * @return Kafka configuration parameter value.
	 */
	public String asString() {
		return value;
	}
}
