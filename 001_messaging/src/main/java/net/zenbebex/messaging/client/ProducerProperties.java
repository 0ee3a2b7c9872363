package net.zenbebex.messaging.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Client name and settings of a producer. Subclasses put the settings of their message queue system.
 *
 */
public class ProducerProperties {
	private final String clientName;
	private final Map<String, Object> props = new HashMap<>();

	protected ProducerProperties(String clientName) {
		this.clientName = clientName;
	}

	public String clientName() {
		return clientName;
	}

	/**
	 * @return Value of the setting, {@code null} if it is missing
	 */
	public Object get(String key) {
		return props.get(key);
	}

	protected void put(String key, Object value) {
		props.put(key, value);
	}
}
