// Stand-in for the chat service client library (com.twilio.chat), not the real one: no registry
// serves it, so this holds only the members the app calls.
package com.twilio.chat;

/**
 * Told whether a chat service call succeeded.
 */
public abstract class StatusListener {

    public abstract void onSuccess();

    public void onError(ErrorInfo errorInfo) {
    }
}
