package com.sydato.sync.messaging;

/**
 * Delivers the app's messages, each named by a key, to the listeners registered for the key.
 */
public interface MessageManager {
    void registerListener(String key, MessageListener listener);

    /**
     * Unregistering takes the same key and listener given at registration.
     */
    void unregisterListener(String key, MessageListener listener);
}
