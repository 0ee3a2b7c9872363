package net.zenbebex.messaging.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Client name and settings of a consumer.
 *
 */
public class ConsumerProperties {
	private final String clientName;
	private final Map<String, Object> props = new HashMap<>();

	public ConsumerProperties(String clientName) {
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

	public void put(String key, Object value) {
		props.put(key, value);
	}

	/**
	 * @return {@code true} only when {@link Boolean#TRUE} was put under "autoAck"
	 */
	public boolean isAutoAck() {
		return Boolean.TRUE.equals(props.get("autoAck"));
	}
}
