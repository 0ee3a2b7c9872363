package net.zenbebex.messaging.kafka;

import net.zenbebex.messaging.Message;

import org.apache.kafka.clients.consumer.ConsumerRecord;

final public class KafkaMessage implements Message {
	public static final String HEADER_PARTITION = "partition";
	public static final String HEADER_OFFSET = "offset";
	
	private final ConsumerRecord<String, String> record;
	
	/**
	 * Public, so the consumer in the client package can wrap the String-keyed records it polls.
	 */
	public KafkaMessage(ConsumerRecord<String, String> record) {
		this.record = record;
	}

	@Override
	public String header(String name) {
		// Only partition and offset are exposed as headers; any other name gives null, and a null
		// name throws NullPointerException from the string switch.
		switch (name) {
		case HEADER_PARTITION:
			return Integer.toString(record.partition());
		case HEADER_OFFSET:
			return Long.toString(record.offset());
		}
		
		return null;
	}

	/**
	 * @return Kafka topic name.
	 */
	@Override
	public String group() {
		return record.topic();
	}

	/**
	 * Concatenates partition number and offset,
	 * so such a message id would be unique.
	 * 
	 * Example: 3_12345
	 */
	@Override
	public String id() {
		return record.partition() + "_" + record.offset(); 
	}

	/**
	 * @return Message title. May be null.
	 */
	@Override
	public String title() {
		return record.key();
	}

	/**
	 * @return Message body. May be null.
	 */
	@Override
	public String body() {
		return record.value();
	}
	
	@Override
	public String toString() {
		return "{ group=" + record.topic() + ", partition=" + record.partition() + ", offset=" + record.offset() +
				", title=" + record.key() + ", body=" + record.value() + " }";
	}

}
