/*
 * Base for RabbitMQ clients. It keeps one long-lived channel and either opens its own connection
 * from a ConnectionFactory or borrows a connection passed in. Subclasses do their work through
 * channel(), and use the declare and bind helpers to set up queues, exchanges and bindings, each
 * on a short-lived channel. doClose releases resources: it closes the channel, and closes the
 * connection only when this client opened it. Broker precondition failures become
 * IllegalArgumentException carrying the broker's reply text.
 */
package net.zenbebex.messaging.rabbitmq.client;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.ShutdownSignalException;
import com.rabbitmq.client.impl.AMQImpl;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import net.zenbebex.messaging.rabbitmq.Component;
import net.zenbebex.messaging.rabbitmq.ExchangeInfo;
import net.zenbebex.messaging.rabbitmq.QueueInfo;

import org.slf4j.LoggerFactory;

abstract class Client implements Component {
    private final String name;
    private final ConnectionFactory connFactory;
    /**
     * True only when the connection came from the factory; doClose uses this to leave a borrowed,
     * shared connection open.
     */
    private final boolean isConnectionOwner;
    private Connection conn;
    private Channel channel;

    Client(String name, ConnectionFactory connFactory) {
        if (null == name) {
            throw new IllegalArgumentException("name cannot be null");
        }

        if (null == connFactory) {
            throw new IllegalArgumentException("connFactory cannot be null");
        }

        this.name = name;
        this.connFactory = connFactory;

        try {
            // If createChannel fails after the connection opened, the catch aborts the connection
            // so it is not left dangling; conn is still null when newConnection itself threw.
            this.conn = this.connFactory.newConnection();
            this.isConnectionOwner = true;
            this.channel = this.conn.createChannel();
        } catch (IOException | TimeoutException ex) {
            if (null != conn) {
                conn.abort();
            }
            throw new RuntimeException(ex);
        }
    }

    Client(String name, Connection conn) {
        if (null == name) {
            throw new IllegalArgumentException("name cannot be null");
        }

        if (null == conn) {
            throw new IllegalArgumentException("conn cannot be null");
        }

        this.isConnectionOwner = false;
        this.name = name;
        this.conn = conn;
        // A borrowed connection has no factory; the field stays null for this path.
        this.connFactory = null;

        try {
            this.channel = this.conn.createChannel();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the broker's reply text only when the IOException wraps a soft, channel-level
     * shutdown whose reason is channel.close with reply code PRECONDITION_FAILED. Every other case
     * returns null, including hard connection errors, other methods and other reply codes.
     */
    public static Object tryToExtractShutdownCause(IOException ioEx) {
        if (ioEx.getCause() instanceof ShutdownSignalException) {
            ShutdownSignalException innerEx = (ShutdownSignalException) ioEx.getCause();
            if (null == innerEx || innerEx.isHardError()) {
                return null;
            }

            switch (innerEx.getReason().protocolMethodId()) {
                case AMQImpl.Channel.Close.INDEX: {
                    AMQImpl.Channel.Close channelCloseCause = (AMQImpl.Channel.Close) innerEx.getReason();
                    switch (channelCloseCause.getReplyCode()) {
                        // Sent for example when a queue or exchange is redeclared with different
                        // properties.
                        case AMQP.PRECONDITION_FAILED: {
                            return channelCloseCause.getReplyText();
                        }
                    }
                    break;
                }
            }
        }

        return null;
    }

    protected final String getName() {
        return name;
    }

    protected final Channel channel() {
        return channel;
    }

    protected final void declareQueue(QueueInfo queueInfo) {
        // The declaration runs on a temporary channel closed by try-with-resources, so a
        // channel-level error such as PRECONDITION_FAILED closes that channel rather than the one
        // returned by channel().
        try (Channel tmpChannel = conn.createChannel()) {
            // isTemporary drives both the exclusive and the autoDelete flags; no extra arguments
            // are sent.
            tmpChannel.queueDeclare(queueInfo.name(), queueInfo.isDurable(), queueInfo.isTemporary(), queueInfo.isTemporary(), null);
            LoggerFactory.getLogger(this.getClass()).info("'" + name + "' declared queue " + queueInfo.toString() + " successfully");
        } catch (IOException ex) {
            Object replyText = tryToExtractShutdownCause(ex);
            if (null != replyText) {
                // E.g. redeclaring a queue with different durability lands here with the broker's
                // text; other I/O errors are wrapped in RuntimeException.
                throw new IllegalArgumentException(replyText.toString());
            }

            throw new RuntimeException(ex);
        } catch (TimeoutException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected final void declareExchange(ExchangeInfo exchangeInfo) {
        // The default exchange, with the empty name, is predeclared by the broker, so nothing is
        // sent for it.
        if ("".equals(exchangeInfo.name())) {
            return;
        }

        try (Channel tmpChannel = conn.createChannel()) {
            // The arguments after durability are autoDelete=false and no extra arguments.
            tmpChannel.exchangeDeclare(exchangeInfo.name(), exchangeInfo.bindingType(), exchangeInfo.isDurable(), false, null);
            LoggerFactory.getLogger(this.getClass()).info("'" + name + "' declared exchange " + exchangeInfo.toString() + " successfully");
        } catch (IOException ex) {
            Object replyText = tryToExtractShutdownCause(ex);
            if (null != replyText) {
                throw new IllegalArgumentException(replyText.toString());
            }

            throw new RuntimeException(ex);
        } catch (TimeoutException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected final void bind(String exchangeName, String queueName, String routingKey) {
        if (null == exchangeName) {
            throw new IllegalArgumentException("exchangeName cannot be null");
        }

        // Explicit binds to the default exchange are refused here before any channel is opened.
        if ("".equals(exchangeName)) {
            throw new IllegalArgumentException("Default exchange cannot bind any queues explicitly");
        }

        if (null == queueName) {
            throw new IllegalArgumentException("queueName cannot be null");
        }

        try (Channel tmpChannel = conn.createChannel()) {
            tmpChannel.queueBind(queueName, exchangeName, routingKey);
        } catch (IOException | TimeoutException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Closes the channel, then the connection only if owned. Failures are logged rather than
     * thrown, and both fields are nulled, so a second call does nothing.
     */
    protected final void doClose() {
        if (null != channel) {
            try {
                channel.close();
                LoggerFactory.getLogger(this.getClass()).info("'" + name + "' closed current channel successfully");
            } catch (TimeoutException | IOException ex) {
                LoggerFactory.getLogger(this.getClass()).error("'" + name + "' closed channel error", ex);
            }

            channel = null;
        }

        if (isConnectionOwner && null != conn) {
            try {
                conn.close();
                LoggerFactory.getLogger(this.getClass()).info("'" + name + "' closed current connection successfully");
            } catch (IOException ex) {
                LoggerFactory.getLogger(this.getClass()).error("'" + name + "' closed connection error", ex);
            }

            conn = null;
        }
    }
}
