package com.sydato.sync.messaging;

/**
 * Told when a message it listens for arrives.
 */
public interface MessageListener {
    /**
     * The message carries no data; only its arrival is reported.
     */
    void onMessage();
}
