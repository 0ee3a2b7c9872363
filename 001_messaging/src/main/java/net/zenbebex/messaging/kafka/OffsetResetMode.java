/*
 * Two offset-reset choices, each holding the lowercase string that asString returns, such as
 * "earliest".
 */
package net.zenbebex.messaging.kafka;

public enum OffsetResetMode {
    EARLIEST("earliest"), LATEST("latest");

    private final String value;

    OffsetResetMode(final String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

}
