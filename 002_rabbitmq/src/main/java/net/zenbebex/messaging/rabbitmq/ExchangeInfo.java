/*
 * Holds an exchange's name, binding type and durability. Subclasses set the name and type through
 * the protected setters, and anyone can change durability through the chaining setter. The
 * defaults are an empty name, which marks the default exchange, the 'direct' type, and durable.
 */
package net.zenbebex.messaging.rabbitmq;

public abstract class ExchangeInfo {
    private String name = "";
    private String bindingType = "direct";

    /*
    A durable exchange survives a broker restart, whereas a transient exchange doesn't.
     */
    private boolean isDurable = true;

    public final String name() {
        return name;
    }

    public final String bindingType() {
        return bindingType;
    }

    public final boolean isDurable() {
        return isDurable;
    }

    /**
     * Returns this so the call can be chained right after construction, e.g. new
     * FanoutExchangeInfo("x").isDurable(false).
     */
    public final ExchangeInfo isDurable(boolean value) {
        isDurable = value;
        return this;
    }

    protected final void name(String value) {
        if (null == value) {
            throw new IllegalArgumentException("name cannot be null");
        }

        name = value;
    }

    protected final void bindingType(String value) {
        bindingType = value;
    }

    /**
     * True only for the empty name; the name setter rejects null, so name is never null.
     */
    public final boolean isDefaultExchange() {
        return "".equals(name);
    }

    @Override
    public String toString() {
        return new StringBuilder("{\"name:\":\"").append(name).append("\", \"bindingType\":\"").append(bindingType).append("\", \"isDurable\":").append(isDurable).append("}").toString();
    }
}
