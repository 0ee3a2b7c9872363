package net.zenbebex.messaging.rabbitmq;

/**
 * A queue's name and how it is declared. The defaults are durable and not temporary.
 */
public class QueueInfo {
    private final String name;

    /*
    A durable queue survives a broker restart, whereas a transient queue doesn't.
     */
    private boolean isDurable = true;

    /*
    A temporary queue is exclusive to its connection and deleted when its last consumer is gone.
     */
    private boolean isTemporary = false;

    public QueueInfo(String name) {
        if (null == name) {
            throw new IllegalArgumentException("name cannot be null");
        }

        this.name = name;
    }

    public final String name() {
        return name;
    }

    public final boolean isDurable() {
        return isDurable;
    }

    public final QueueInfo isDurable(boolean value) {
        isDurable = value;
        return this;
    }

    public final boolean isTemporary() {
        return isTemporary;
    }

    public final QueueInfo isTemporary(boolean value) {
        isTemporary = value;
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder("{\"name\":\"").append(name).append("\", \"isDurable\":").append(isDurable).append(", \"isTemporary\":").append(isTemporary).append("}").toString();
    }
}
