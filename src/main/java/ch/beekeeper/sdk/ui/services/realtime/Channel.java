/*
 * Represents one named realtime channel, with a connection count and two event sources that
 * publish received items and connection STATUS changes. The paired count methods let callers
 * detect, atomically, the first connection and the last disconnection.
 */
package ch.beekeeper.sdk.ui.services.realtime;

import ch.beekeeper.sdk.core.util.EventSource;

import java.util.concurrent.atomic.AtomicInteger;

public class Channel {

    private final String channelName;

    private final AtomicInteger connectionCount = new AtomicInteger();
    protected final EventSource<Object> items = new EventSource<>();
    protected final EventSource<STATUS> status = new EventSource<>();

    protected Channel(String channelName) {
        this.channelName = channelName;
    }

    protected String getChannelName() {
        return channelName;
    }

    /**
     * Returns true only for the caller that moves the count from 0 to 1.
     */
    protected boolean checkForZeroAndIncreaseCount() {
        return connectionCount.getAndIncrement() == 0;
    }

    /**
     * Returns true only for the caller that brings the count back to 0.
     */
    protected boolean decreaseCountAndCheckForZero() {
        return connectionCount.decrementAndGet() == 0;
    }

    public enum STATUS {
        CONNECTED, RECONNECTED, DISCONNECTED
    }
}
